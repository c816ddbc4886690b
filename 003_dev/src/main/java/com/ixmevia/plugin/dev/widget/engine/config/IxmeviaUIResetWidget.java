/*
 * Offers one button that, on the "resetIxmeviaUIs" action, resets the cache of every UI the engine
 * reports as available and stores a confirmation message in the DefaultWidgetState. If a main
 * session exists, it is recomposed and a page refresh is flagged on a SessionToolsEvent built from
 * the incoming event. composeContainer shows the stored message once and then clears it, so it
 * appears only on the first render after a reset.
 */
package com.ixmevia.plugin.dev.widget.engine.config;

import com.ixmevia.interactions.composer.model.Button;
import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.foundation.text.MultilingualText;
import com.ixmevia.plugin.dev.widget.AbstractIxmeviaWidget;
import com.ixmevia.plugin.dev.widget.DefaultWidgetState;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.IWidgetEvent;
import com.ixmevia.plugin.dev.widget.IWidgetState;
import com.ixmevia.plugin.dev.widget.session.SessionToolsEvent;
import com.ixmevia.plugin.dev.widget.util.NotificationText;

import java.util.List;

/**
 * Widget to reset the Ixmevia User interfaces
 *
 */
public class IxmeviaUIResetWidget extends AbstractIxmeviaWidget
{

	@Override
	public void handleEvent (final IWidgetContext context, final IWidgetState widgetState, final IWidgetEvent widgetEvent)
	{
		if (widgetEvent.getAction ().getName ().equals ("resetIxmeviaUIs"))
		{
			// Each name is looked up again through the engine; with an empty list no cache is
			// reset, but the message is still set.
			final List<String> uis = context.getEngine ().getAvailableIxmeviaUIs ();
			for (final String ui : uis)
			{
				context.getEngine ().getIxmeviaUI (ui).resetCache ();
			}
			final DefaultWidgetState state = (DefaultWidgetState)widgetState;
			state.setMessage ("The cache of the UI's have been reset");

			final SessionToolsEvent event = new SessionToolsEvent (widgetEvent);
			// Without a main session, the recompose and the refresh flag are skipped, while the
			// cache reset and the message still apply.
			if (context.getMainSession () != null)
			{
				context.getMainSession ().recompose ();
				event.setTriggerCurrentPageRefresh ();
			}

		}
	}

	@Override
	public Container composeContainer (final IWidgetContext context, final IWidgetState widgetState)
	{
		final Container container = new Container ("resetUIs");
		container.addElement (new Button ("resetIxmeviaUIs", new MultilingualText ("Reset UI's")));

		final DefaultWidgetState state = (DefaultWidgetState)widgetState;
		if (state.getMessage () != null)
		{
			container.addElement (new NotificationText (this, state.getMessage ()).asElement ());
			// Clearing the message after adding it keeps the notification to a single render.
			state.setMessage (null);
		}

		return container;
	}

	@Override
	public IWidgetState initializeState (final IWidgetContext context)
	{
		return new DefaultWidgetState ();
	}

	@Override
	public String getDisplayName ()
	{
		return "User Interfaces";
	}

}
