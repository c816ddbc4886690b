/*
 * Hosts child widgets on a dashboard. It renders a row of control buttons, a reorderable area of
 * the visible child widgets, and popups for choosing visible widgets, for a settings widget and
 * for an about widget. handleEvent first marks the configuration as changed on a "save" action,
 * then passes the event to the container superclass, then applies its own actions to the
 * DashboardWidgetState. Hidden widgets are tracked by simple class name, loaded from the
 * "hiddenDashboardWidgets" user setting or a default list, and written back when dashboard
 * settings are saved. A configuration reload clears timer listeners, refreshes the Spring context
 * chain root first, resets the security filter, and sets a flag so the next compose adds an extra
 * "reload" button.
 */
package com.ixmevia.plugin.dev.widget.engine.dashboard;

import com.ixmevia.interactions.composer.IField;
import com.ixmevia.interactions.composer.model.Button;
import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.composer.model.Element;
import com.ixmevia.interactions.composer.model.Field;
import com.ixmevia.interactions.composer.model.PresentationStyle;
import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.exception.AppException;
import com.ixmevia.interactions.foundation.text.MultilingualText;
import com.ixmevia.interactions.foundation.timer.ITimer;
import com.ixmevia.interactions.foundation.types.BooleanValue;
import com.ixmevia.plugin.dev.widget.IIxmeviaWidget;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.IWidgetEvent;
import com.ixmevia.plugin.dev.widget.IWidgetState;
import com.ixmevia.plugin.dev.widget.container.AbstractWidgetContainer;
import com.ixmevia.plugin.dev.widget.session.about.AboutWidget;
import com.ixmevia.plugin.dev.widget.util.ContentStyleEnum;
import com.ixmevia.plugin.dev.widget.util.Layout;
import com.ixmevia.plugin.dev.widget.util.NotificationText;
import com.ixmevia.plugin.dev.widget.util.PlainText;
import com.ixmevia.plugin.dev.widget.util.Popup;
import com.ixmevia.plugin.dev.widget.util.PresentationStyleEnum;
import com.ixmevia.web.config.timer.AbstractTimer;
import com.ixmevia.web.security.SpringSecurityFilterProxy;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.ApplicationContext;
import org.springframework.web.context.ConfigurableWebApplicationContext;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * The dashboard host widget.
 */
public class DashboardWidget extends AbstractWidgetContainer
{
	/**
	 * Used only by reloadConfig, and only an AbstractTimer has its listeners cleared.
	 */
	private final ITimer timer;
	/**
	 * User settings key for the list of simple class names of hidden widgets.
	 */
	private static final String HIDDEN_WIDGETS = "hiddenDashboardWidgets";

	/**
	 * Filled by addWidgetDefaultHidden and used only while the user has no saved hidden list.
	 */
	private final List<String> defaultHiddenWidgets = new ArrayList<> ();

	/**
	 * Null until setSettingsWidget or setAboutWidget runs. The open actions look up their widget
	 * by this id, so the setter must be called before those actions are handled.
	 */
	private String settingsWidgetId;
	private String aboutWidgetId;

	/**
	 * Construct dashboard widget with the given name.
	 * @param name the name of the widget which will be used while displaying and
	 * managing of the widget
	 * @param timer timer whose listeners are cleared when the configuration is reloaded
	 */
	public DashboardWidget (final String name, final ITimer timer)
	{
		super (name);
		super.setWidgetsContentStyle (ContentStyleEnum.WIDGET.value ());
		this.timer = timer;
	}

	/**
	 * Set settings widget to access dashboard configuration.
	 * @param settingsWidget settings widget
	 */
	public void setSettingsWidget (final IIxmeviaWidget settingsWidget)
	{
		addWidget (settingsWidget);
		// Finds the key the container assigned by identity comparison; if the same instance sits
		// under several keys, the last key iterated wins.
		for (final String key : getWidgets ().keySet ())
		{
			if (getWidgets ().get (key) == settingsWidget)
			{
				settingsWidgetId = key;
			}
		}
	}

	/**
	 * Set the widget shown in the about popup.
	 * @param aboutWidget about widget
	 */
	public void setAboutWidget (final AboutWidget aboutWidget)
	{
		// Same identity search as for the settings widget; a non-null id also turns on the About
		// button in composeContainer.
		addWidget (aboutWidget);
		for (final String key : getWidgets ().keySet ())
		{
			if (getWidgets ().get (key) == aboutWidget)
			{
				aboutWidgetId = key;
			}
		}
	}

	/**
	 * Add widget to the dashboard container, by default is hidden.
	 * @param widget widget to add
	 */
	public void addWidgetDefaultHidden (final IIxmeviaWidget widget)
	{
		super.addWidget (widget);
		// Hiding goes by simple class name, so all widgets of one class share the same visibility.
		defaultHiddenWidgets.add (widget.getClass ().getSimpleName ());
	}

	@Override
	public Container composeContainer (final IWidgetContext context, final IWidgetState widgetState) throws AppException
	{
		final DashboardWidgetState state = (DashboardWidgetState)widgetState;

		final Container dashboard = new Layout ("dashboard").asElement ();
		final Container controls = new Layout ("dashboardControls").horizontal ().alignRight ().asElement ();

		final Button settingsButton = new Button ("openSettings", new MultilingualText ("Settings"));
		controls.addElement (settingsButton);

		final Button widgetsButton = new Button ("openDashboardSettings", new MultilingualText ("Widgets"));
		controls.addElement (widgetsButton);

		final Element dragModusButton = createDragModusButton (state);
		controls.addElement (dragModusButton);

		dashboard.addElement (controls);


		// Added after controls was placed in the dashboard, and it goes into that same controls
		// object.
		controls.addElement (new Button ("reloadConfig", new MultilingualText ("Reload Configuration")));

		if (aboutWidgetId != null)
		{
			final Button aboutButton = new Button ("openAbout", new MultilingualText ("About"));
			controls.addElement (aboutButton);
		}
		// The reload flag is used up on this render, so the extra button appears only once after a
		// reload.
		if (state.getReload ())
		{
			final Button autoreload = new Button ("reload", new MultilingualText ());
			autoreload.setAction ("reload");
			dashboard.addElement (autoreload);
			state.setReload (false);
		}
		// Elements follow a fixed order: controls, the optional reload button, the widget area,
		// any open popups, then a pending message.
		final Container reorderableContainer = createReorderableWidgetContainer (context, state);
		dashboard.addElement (reorderableContainer);

		if (state.isDashboardSettingsOpen ())
		{
			dashboard.addElement (createDashboardSettingsPopup (context, state));
		}

		if (state.isSettingsOpen ())
		{
			dashboard.addElement (createSettingsPopup (context, state));
		}

		if (state.isAboutOpen ())
		{
			dashboard.addElement (createAboutPopup (context, state));
		}

		checkMessages (state, dashboard);
		return dashboard;
	}

	private Container createSettingsPopup (final IWidgetContext context, final DashboardWidgetState state)
	{
		// The settings widget is composed with its own child state, and the popup is stored as
		// that widget's content.
		final Container widgetContainer = getWidgets ().get (settingsWidgetId).composeContainer (context, state.getState (settingsWidgetId));
		final Container popup = new Popup (widgetContainer, "closeSettings").caption ("Settings").size (940, 650).modal ().asElement ();

		// Insert default sidebar style for settings widget
		popup.addPresentationStyle (PresentationStyle.valueOf ("bar-left"));
		// The popup is stored as the settings widget's content in the dashboard state.
		state.setWidgetContent (settingsWidgetId, popup);
		return popup;
	}

	private Container createAboutPopup (final IWidgetContext context, final DashboardWidgetState state)
	{
		final Container widgetContainer = getWidgets ().get (aboutWidgetId).composeContainer (context, state.getState (aboutWidgetId));
		final Container popup = new Popup (widgetContainer, "closeAbout").caption ("About").size (720, 230).modal ().asElement ();
		// As with settings, the popup is stored as the about widget's content.
		state.setWidgetContent (aboutWidgetId, popup);
		return popup;

	}

	@Override
	public void handleEvent (final IWidgetContext context, final IWidgetState widgetState, final IWidgetEvent event) throws AppException
	{
		final DashboardWidgetState state = (DashboardWidgetState)widgetState;

		// A "save" from any child is only noted here; the reload waits until the settings popup is
		// closed.
		if (event.getAction () != null && "save".equals (event.getAction ().getName ()))
		{
			state.setConfigChanged (true);
		}

		super.handleEvent (context, widgetState, event);

		// Events without an action stop after the superclass has handled them.
		if (event.getAction () == null)
		{
			return;
		}

		if ("openDashboardSettings".equals (event.getAction ().getName ()))
		{
			state.setDashboardSettingsOpen (true);
		}
		if ("closeDashboardSettings".equals (event.getAction ().getName ()))
		{
			state.setDashboardSettingsOpen (false);
		}
		if ("openSettings".equals (event.getAction ().getName ()))
		{
			state.setSettingsOpen (true);
			// Each opening starts the settings widget from a fresh state, and closing sets it to
			// null, so nothing carries over between openings.
			state.setState (settingsWidgetId, getWidgets ().get (settingsWidgetId).initializeState (context));
		}
		if ("openAbout".equals (event.getAction ().getName ()))
		{
			state.setAboutOpen (true);
			state.setState (aboutWidgetId, getWidgets ().get (aboutWidgetId).initializeState (context));
		}
		if ("closeSettings".equals (event.getAction ().getName ()))
		{
			state.setSettingsOpen (false);
			state.setState (settingsWidgetId, null);
			// For example, "save" followed by "closeSettings" clears the flag, reloads the
			// configuration and sets the reload flag; "closeSettings" with no earlier save only
			// closes the popup.
			if (state.isConfigChanged ())
			{
				state.setConfigChanged (false);
				reloadConfig ();
				state.setReload (true);
			}
		}
		if ("closeAbout".equals (event.getAction ().getName ()))
		{
			state.setAboutOpen (false);
			state.setState (aboutWidgetId, null);
		}
		if ("saveDashboardSettings".equals (event.getAction ().getName ()))
		{
			// The popup closes and the confirmation is set only after saving returns.
			saveDashboardSettings (state, context, event);
			state.setDashboardSettingsOpen (false);
			state.setMessage ("Settings saved");
		}
		if ("dragOn".equals (event.getAction ().getName ()))
		{
			state.setDragModus (true);
			state.setMessage ("Drag modus on");

		}
		if ("dragOff".equals (event.getAction ().getName ()))
		{
			state.setDragModus (false);
			state.setMessage ("Drag modus off");
		}
		// Unlike closeSettings, the flag is set here before reloadConfig runs, so it stays set
		// even if the reload throws.
		if ("reloadConfig".equals (event.getAction ().getName ()))
		{
			state.setReload (true);
			reloadConfig ();
		}
	}

	private void reloadConfig ()
	{
		if (timer != null && timer instanceof AbstractTimer)
		{
			((AbstractTimer)timer).clearListeners ();
		}
		// Reads the context from request scope, which needs a request bound to
		// RequestContextHolder on this thread; otherwise currentRequestAttributes throws
		// IllegalStateException.
		final ApplicationContext appContext = (ApplicationContext)RequestContextHolder.currentRequestAttributes ().getAttribute  (DispatcherServlet.WEB_APPLICATION_CONTEXT_ATTRIBUTE, RequestAttributes.SCOPE_REQUEST);
		refreshParentFirst (appContext);
		// The security filter is reset only after all contexts have been refreshed.
		SpringSecurityFilterProxy.resetFilter ();
	}

	/**
	 * Refreshes ancestors before descendants; contexts that are not
	 * ConfigurableWebApplicationContext are skipped while their parents are still refreshed.
	 */
	private void refreshParentFirst (final ApplicationContext appContext)
	{
		if (appContext.getParent () != null)
		{
			refreshParentFirst (appContext.getParent ());
		}
		if (appContext instanceof ConfigurableWebApplicationContext)
		{
			final ConfigurableWebApplicationContext configurableWebApplicationContext = (ConfigurableWebApplicationContext)appContext;
			configurableWebApplicationContext.refresh ();
		}
	}

	private void saveDashboardSettings (
			final DashboardWidgetState state,
			final IWidgetContext context,
			final IWidgetEvent event)
	{
		// Starts from the current list, so widgets whose fields were not sent keep their visibility.
		final List<String> hiddenWidgets = new ArrayList<> (state.getHiddenWidgets ());
		// Only fields sent with this event are considered; other names in the copied list keep
		// their current state.
		for (final IField field : event.getUpdatedFields ())
		{
			// Fields are named "show_" plus a simple class name, and substring(5) drops the
			// 5-character prefix: "show_AboutWidget" gives "AboutWidget". A sent field hides its
			// widget with value "false" and shows it otherwise.
			if (field.getName ().startsWith ("show_"))
			{
				final String widgetName = field.getName ().substring (5);
				hiddenWidgets.remove (widgetName);
				if ("false".equals (event.getValue (field)))
				{
					hiddenWidgets.add (widgetName);
				}
			}
		}
		// The same list is stored as the user setting and as the state's hidden list.
		context.getUserSettings ().setValue (HIDDEN_WIDGETS, hiddenWidgets);
		state.setHiddenWidgets (hiddenWidgets);
	}

	@Override
	public IWidgetState initializeState (final IWidgetContext context) throws AppException
	{
		final DashboardWidgetState state = new DashboardWidgetState ();
		// The state starts from the saved user list, or from the default list when none is stored.
		state.setHiddenWidgets (getHiddenWidgets (context));
		initChildWidgetsState (state, context);
		return state;
	}

	private Element createDragModusButton (final DashboardWidgetState state)
	{
		// The button offers the opposite of the current mode.
		if (state.isDragModus ())
		{
			return new Button ("dragOff", new MultilingualText ("Turn drag modus off"));
		}
		else
		{
			return new Button ("dragOn", new MultilingualText ("Reorder dashboard"));
		}
	}

	private void checkMessages (final DashboardWidgetState state, final Container dashboard)
	{
		// The message is shown once and then cleared.
		if (state.getMessage () != null)
		{
			dashboard.addElement (new NotificationText (this, state.getMessage ()).asElement ());
			state.setMessage (null);
		}
	}

	private Container createReorderableWidgetContainer (final IWidgetContext context, final DashboardWidgetState state)
	{
		final Container reorderableContainer = new Container ("widgets");
		reorderableContainer.addPresentationStyle (PresentationStyleEnum.REORDABLE.value ());
		// A LinkedHashMap keeps the container's widget order for widgets missing from the saved
		// ordering.
		final Map<String, Container> widgetContainers = new LinkedHashMap<> ();

		final List<String> hiddenWidgets = state.getHiddenWidgets ();
		for (final String widgetId : getWidgets ().keySet ())
		{
			// don't render the settings and about widget, because they are 'invisible' on the dashboard. (They appear in popup when one of the settings and about buttons is clicked)
			if (widgetId.equals (settingsWidgetId) || widgetId.equals (aboutWidgetId))
			{
				continue;
			}

			final IIxmeviaWidget widget = getWidgets ().get (widgetId);
			// Visibility is checked by simple class name, matching the names used in the dashboard
			// settings popup.
			if (!hiddenWidgets.contains (widget.getClass ().getSimpleName ()))
			{
				final Container widgetContainer = composeWidget (widgetId, widget, context, state);
				widgetContainer.setProperty ("width", widget.getSettings ().getWidth ());
				widgetContainer.setProperty ("height", widget.getSettings ().getHeight ());

				// Keyed by container name, which is what "ordering_widgets" lists; two containers
				// with the same name keep only the later one.
				widgetContainers.put (widgetContainer.getName (), widgetContainer);
			}
		}

		// Saved names come first in saved order, then the rest. For example, ordering [B, A] with
		// visible A, B, C gives B, A, C; saved names with no visible container are skipped.
		@SuppressWarnings("unchecked")
		final List<String> widgets = (List<String>)context.getUserSettings ().getValue ("ordering_widgets");
		if (widgets != null)
		{
			for (final String widget : widgets)
			{
				if (widgetContainers.containsKey (widget))
				{
					final Container container = widgetContainers.remove (widget);
					// In drag mode each widget container is read-only.
					if (state.isDragModus ())
					{
						container.setReadonly (true);
					}
					reorderableContainer.addElement (container);
				}
			}
		}

		for (final String key : widgetContainers.keySet ())
		{
			final Container container = widgetContainers.get (key);
			if (state.isDragModus ())
			{
				container.setReadonly (true);
			}
			reorderableContainer.addElement (container);
		}
		// The area's "dragEnabled" property follows the state's drag mode.
		reorderableContainer.setProperty ("dragEnabled", state.isDragModus ());
		return reorderableContainer;
	}

	private Container createDashboardSettingsPopup (final IWidgetContext context, final DashboardWidgetState state)
	{
		final Container container = new Layout ("dashboardSettings").asElement ();
		container.setDisplayText (new MultilingualText ("Dashboard Widgets"));

		container.addElement (new PlainText ("Available Widgets").presentationStyle (PresentationStyleEnum.HEADER1.value ()).asElement ());

		final List<String> hiddenWidgets = state.getHiddenWidgets ();
		for (final String widgetId : getWidgets ().keySet ())
		{
			// don't render the settings or about widget
			if (widgetId.equals (settingsWidgetId) || widgetId.equals (aboutWidgetId))
			{
				continue;
			}

			final IIxmeviaWidget widget = getWidgets ().get (widgetId);
			// The field name "show_" plus the simple class name is what saveDashboardSettings
			// parses back; the box is checked when the widget is not hidden.
			final Field field = new Field ("show_" + widget.getClass ().getSimpleName (), DataType.BOOLEAN, false, new MultilingualText (widget.getDisplayName ()), null);
			field.setValue (new BooleanValue (!hiddenWidgets.contains (widget.getClass ().getSimpleName ())));
			container.addElement (field);
		}

		container.addElement (new Button ("saveDashboardSettings", new MultilingualText ("Save")));
		// The "closeDashboardSettings" action closes this popup without saving.
		return new Popup (container, "closeDashboardSettings").size (370, 400).modal ().asElement ();
	}

	private List<String> getHiddenWidgets (final IWidgetContext context)
	{
		// The stored value is cast to List<String> without a check.
		if (context.getUserSettings ().getValue (HIDDEN_WIDGETS) != null)
		{
			return (List<String>)context.getUserSettings ().getValue (HIDDEN_WIDGETS);
		}
		else
		{
			// The default list itself is returned, and saveDashboardSettings copies it before
			// making changes.
			return defaultHiddenWidgets;
		}
	}


}
