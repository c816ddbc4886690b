/*
 * Draws a single link button that points the top-level window at "dev/endSession.html", passing
 * the main session's id as the "sessionId" parameter. It holds no state and ignores events.
 */
package com.ixmevia.plugin.dev.widget.session.endsession;

import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.composer.model.Element;
import com.ixmevia.interactions.foundation.exception.AppException;
import com.ixmevia.plugin.dev.widget.AbstractIxmeviaWidget;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.IWidgetEvent;
import com.ixmevia.plugin.dev.widget.IWidgetState;
import com.ixmevia.plugin.dev.widget.util.ButtonLink;
import com.ixmevia.plugin.dev.widget.util.LinkTarget;
import com.ixmevia.web.IIxmeviaSession;

public class EndSessionWidget extends AbstractIxmeviaWidget {
	
	@Override
	public IWidgetState initializeState(final IWidgetContext context) throws AppException {
		return null;
	}

	@Override
	public void handleEvent(IWidgetContext context, IWidgetState state, IWidgetEvent event) throws AppException {
	}

	@Override
	public Container composeContainer(IWidgetContext context, IWidgetState state) throws AppException {
		Container result = new Container("endsession");
		// The main session must be non-null here, because composeButton reads its id without
		// checking.
		result.addElement(composeButton(context.getMainSession(), context));
		
		return result;
	}

	private Element composeButton(IIxmeviaSession session, IWidgetContext context) {
		// The URL is built by the context's URL builder, so it follows the application's base path
		// rather than being a fixed absolute address.
		final String url = context.getUrlBuilder().createUrl("dev/endSession.html");
		final ButtonLink button = new ButtonLink("End session", url);
		button.addParameter("sessionId", session.getSessionId());
		// TOP loads the end-session page in the whole browser window rather than inside the
		// widget's frame.
		button.setTarget(LinkTarget.TOP);			
		return button.asElement();
	}

	@Override
	public String getDisplayName() {
		return "End session";
	}
}
