/*
 * On the "reload" action, clears the listeners of the injected timer when it is an AbstractTimer
 * and refreshes the request's web application context chain from the root down. It then sets the
 * reload flag in ReloadConfigurationWidgetState. The next compose sees that flag, adds an extra
 * button named and actioned "reload" with empty text, and clears the flag. A render without the
 * flag may show a pending message once instead. The visible "Reload configuration" button is
 * always added last.
 */
package com.ixmevia.plugin.dev.widget.engine.config;

import com.ixmevia.interactions.composer.model.Button;
import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.foundation.exception.AppException;
import com.ixmevia.interactions.foundation.text.MultilingualText;
import com.ixmevia.interactions.foundation.timer.ITimer;
import com.ixmevia.plugin.dev.widget.AbstractIxmeviaWidget;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.IWidgetEvent;
import com.ixmevia.plugin.dev.widget.IWidgetState;
import com.ixmevia.plugin.dev.widget.annotation.IxmeviaServerToolWidget;
import com.ixmevia.plugin.dev.widget.util.NotificationText;
import com.ixmevia.web.config.timer.AbstractTimer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.ConfigurableWebApplicationContext;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.servlet.DispatcherServlet;

/**
 *
 * Widget to reload de configuration of the webapplication
 * without restarting the webapplication
 *
 */
@IxmeviaServerToolWidget
public class ReloadConfigurationWidget extends AbstractIxmeviaWidget
{

	/**
	 * Only an AbstractTimer instance has its listeners cleared before the contexts are refreshed.
	 */
	@Autowired
	private ITimer timer;

	@Override
	public IWidgetState initializeState (final IWidgetContext context)
	{
		return new ReloadConfigurationWidgetState ();
	}

	@Override
	public void handleEvent (final IWidgetContext context, final IWidgetState widgetState, final IWidgetEvent event) throws AppException
	{
		// The null check on the action guards the getName call; events without an action do
		// nothing here.
		if (event.getAction () != null && event.getAction ().getName ().equals ("reload"))
		{
			if (timer != null && timer instanceof AbstractTimer)
			{
				((AbstractTimer)timer).clearListeners ();
			}
			// It is read from request scope. This needs a request bound to RequestContextHolder on the
			// current thread, otherwise currentRequestAttributes throws IllegalStateException.
			final ApplicationContext appContext = (ApplicationContext)RequestContextHolder.currentRequestAttributes ().getAttribute  (DispatcherServlet.WEB_APPLICATION_CONTEXT_ATTRIBUTE, RequestAttributes.SCOPE_REQUEST);
			// The flag is set only after the refresh returns, so a refresh that throws leaves it
			// unset.
			refreshParentFirst (appContext);
			final ReloadConfigurationWidgetState state = (ReloadConfigurationWidgetState)widgetState;
			state.setReload (true);
		}
	}

	/**
	 * Recurses to the root first and refreshes on the way back. For a root context with one
	 * servlet child, the root is refreshed before the child. A context that is not a
	 * ConfigurableWebApplicationContext is skipped, but its ancestors are still refreshed.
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

	@Override
	public Container composeContainer (final IWidgetContext context, final IWidgetState widgetState) throws AppException
	{
		ReloadConfigurationWidgetState state = (ReloadConfigurationWidgetState)widgetState;
		// A null state is replaced by a fresh one with the reload flag false and no message;
		// changes to that local state are not kept.
		if (state == null)
		{
			state = new ReloadConfigurationWidgetState ();
		}
		final Container result = new Container ("reloadConfig");
		// The reload button and the message exclude each other, so a message pending during a
		// reload render stays for a later render.
		if (state.doReload ())
		{
			final Button autoreload = new Button ("reload", new MultilingualText ());
			autoreload.setAction ("reload");
			result.addElement (autoreload);
			state.setReload (false);
		}
		else if (state.getMessage () != null)
		{
			result.addElement (new NotificationText (this, state.getMessage ()).asElement ());
			state.setMessage (null);
		}
		// Added on every render, after the optional extra button or message, and shares the name
		// "reload" with that extra button.
		result.addElement (new Button ("reload", new MultilingualText ("Reload configuration")));
		return result;
	}

	@Override
	public String getDisplayName ()
	{
		return "Reload configuration";
	}
}
