/*
 * Lists, as a two-column table of class name and annotation, every bean in the Spring application
 * context whose class carries an annotation type with ".Ixmevia" in its qualified name. The
 * context comes in through setApplicationContext, so that call must happen before createTable
 * runs. When built for a popup, which the no-argument constructor chooses, composeContainer shows
 * only an open button. While the state's popupOpen flag is set, it also adds a popup that holds
 * the table. handleEvent sets that flag on "openIxmeviaBeansPopup" and clears it on
 * "closeIxmeviaBeansPopup". Otherwise the table container is rendered inline.
 */
package com.ixmevia.plugin.dev.widget.engine.config;

import com.ixmevia.interactions.composer.model.Button;
import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.foundation.exception.AppException;
import com.ixmevia.interactions.foundation.text.MultilingualText;
import com.ixmevia.interactions.framework.container.model.table.Table;
import com.ixmevia.interactions.framework.container.model.table.TableHeader;
import com.ixmevia.plugin.dev.widget.AbstractIxmeviaWidget;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.IWidgetEvent;
import com.ixmevia.plugin.dev.widget.IWidgetState;
import com.ixmevia.plugin.dev.widget.util.PlainText;
import com.ixmevia.plugin.dev.widget.util.Popup;
import com.ixmevia.plugin.dev.widget.util.PresentationStyleEnum;

import java.lang.annotation.Annotation;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Widget to show the beans annotated with a spring annotation of the ixmevia package
 */
public class IxmeviaAnnotatedBeansWidget extends AbstractIxmeviaWidget implements ApplicationContextAware
{
	/**
	 * Set by setApplicationContext and read only by createTable; it stays null until Spring calls
	 * that setter.
	 */
	private ApplicationContext context;
	private final boolean loadInPopup;

	/**
	 * IxmeviaBeansWidget
	 * @param loadInPopup indicates if the widget is loaded in a popup
	 */
	public IxmeviaAnnotatedBeansWidget (final boolean loadInPopup)
	{
		this.loadInPopup = loadInPopup;
		// These sizes end up as the "width" and "height" properties when a dashboard composes this
		// widget.
		super.getSettings().setWidth(3);
		super.getSettings().setHeight(2);
	}

	/**
	 * IxmeviaBeansWidget, loaded in a popup
	 */
	public IxmeviaAnnotatedBeansWidget ()
	{
		this (true);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Container composeContainer (final IWidgetContext context, final IWidgetState widgetState) throws AppException
	{
		if (loadInPopup)
		{
			final Container result = new Container ("open_aquimabeans");
			result.addElement (new Button ("openIxmeviaBeansPopup", new MultilingualText ("Show server annotated beans")));

			// The cast assumes the state came from initializeState; any other IWidgetState type
			// fails with ClassCastException.
			final IxmeviaAnnotatedBeansWidgetState state = (IxmeviaAnnotatedBeansWidgetState)widgetState;

			if (state.isPopupOpen ())
			{
				// The table is rebuilt on every compose while the popup is open, so it shows the
				// beans present at that moment.
				final Popup popup = new Popup (createIxmeviaBeansContainer (), "closeIxmeviaBeansPopup").widgetSettings (this);
				result.addElement (popup.asElement ());
			}
			return result;
		}
		return createIxmeviaBeansContainer ();
	}

	private Container createIxmeviaBeansContainer ()
	{
		final Container result = new Container ("ixmevia_beans");
		final Table table = createTable ();
		result.addElement (new PlainText ("Below all loaded server annotated Spring beans are listed.").asElement ());
		result.addElement (table);
		return result;
	}

	/**
	 * create the table containing the beans
	 * @return table
	 */
	public Table createTable ()
	{
		final Table table = new Table (2);
		table.addPresentationStyle (PresentationStyleEnum.TABLE_NEW.value ());
		table.setHeader (new TableHeader (new Object[]
		{ "Class", "Annotation" }));

		final String[] beanNames = context.getBeanDefinitionNames ();
		for (final String name : beanNames)
		{
			// Each definition name is resolved to its bean instance; a bean with several matching
			// annotations gets one row for each.
			final Object bean = context.getBean (name);
			if (bean != null)
			{
				// Annotations are read from the bean's runtime class, which includes inherited
				// ones marked @Inherited, and the row shows that runtime class name.
				final Annotation[] annotations = bean.getClass ().getAnnotations ();
				if (annotations != null)
				{
					for (final Annotation annotation : annotations)
					{
						// Only annotation types whose qualified name contains ".Ixmevia" are
						// listed. For a type named "x.y.IxmeviaService", index points at the dot
						// before "IxmeviaService", and the column shows "@IxmeviaService".
						final int index = annotation.annotationType ().getName ().indexOf (".Ixmevia");
						if (index != -1)
						{
							table.addRow (null, new Object[]
							{ bean.getClass ().getName (), "@" + annotation.annotationType ().getName ().substring (index + 1) });
						}
					}
				}
			}
		}

		return table;
	}

	@Override
	public String getDisplayName ()
	{
		return "Server Annotated beans";
	}

	@Override
	public IWidgetState initializeState (final IWidgetContext context) throws AppException
	{
		return new IxmeviaAnnotatedBeansWidgetState ();
	}

	@Override
	public void handleEvent (final IWidgetContext context, final IWidgetState widgetState, final IWidgetEvent event) throws AppException
	{
		final IxmeviaAnnotatedBeansWidgetState state = (IxmeviaAnnotatedBeansWidgetState)widgetState;
		// Any other action leaves the popup flag as it is.
		if (event.getAction ().getName ().equals ("openIxmeviaBeansPopup"))
		{
			state.setPopupOpen (true);
		}
		else if (event.getAction ().getName ().equals ("closeIxmeviaBeansPopup"))
		{
			state.setPopupOpen (false);
		}

	}

	@Override
	public void setApplicationContext (final ApplicationContext applicationContext) throws BeansException
	{
		this.context = applicationContext;
	}

}
