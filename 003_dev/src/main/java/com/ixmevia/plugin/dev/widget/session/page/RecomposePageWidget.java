/*
 * Recomposes the active session's page on request and reports it once. handleEvent stores "Page
 * recomposed" in the widget state, recomposes the active session and requests a refresh of the
 * current page. The next composeContainer shows that message as a notification above the
 * "Recompose" button and then clears it. Both methods cast the state to DefaultWidgetState, so
 * they need the instance from initializeState.
 */
package com.ixmevia.plugin.dev.widget.session.page;

import com.ixmevia.interactions.composer.model.Button;
import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.foundation.exception.AppException;
import com.ixmevia.interactions.foundation.text.MultilingualText;
import com.ixmevia.plugin.dev.widget.AbstractIxmeviaWidget;
import com.ixmevia.plugin.dev.widget.DefaultWidgetState;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.IWidgetEvent;
import com.ixmevia.plugin.dev.widget.IWidgetState;
import com.ixmevia.plugin.dev.widget.session.SessionToolsEvent;
import com.ixmevia.plugin.dev.widget.util.NotificationText;

public class RecomposePageWidget extends AbstractIxmeviaWidget {
	@Override
	public IWidgetState initializeState(IWidgetContext context) throws AppException {
		return new DefaultWidgetState();
	}

	@Override
	public void handleEvent(IWidgetContext context, IWidgetState widgetState, IWidgetEvent event) throws AppException {
		// The event's action is not inspected, so any event reaching this widget triggers a
		// recompose.
		DefaultWidgetState messageState = (DefaultWidgetState)widgetState;
		messageState.setMessage("Page recomposed");
		SessionToolsEvent toolsEvent = new SessionToolsEvent(event);
		// The active session is recomposed before the refresh is requested, so the refresh shows
		// the recomposed page.
		context.getActiveSession().recompose();
		toolsEvent.setTriggerCurrentPageRefresh();
	}

	@Override
	public Container composeContainer(IWidgetContext context, IWidgetState widgetState) throws AppException {
		DefaultWidgetState messageState = (DefaultWidgetState)widgetState;

		Container container = new Container("recomposepage");

		// add potential message
		if (messageState.getMessage() != null) {
			// The message appears exactly once, because it is cleared right after being added;
			// later compositions without a new event show only the button.
			container.addElement(new NotificationText(this, messageState.getMessage()).asElement());
			// reset status
			messageState.setMessage(null);
		}

		container.addElement(new Button("reloadApp", new MultilingualText("Recompose")));
		return container;
	}

	@Override
	public String getDisplayName() {
		return "Recompose page";
	}

}
