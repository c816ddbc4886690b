/*
 * Shows one link button that opens the dev page source view for the active session.
 * composeContainer builds the address of "dev/pagesource.html" through the context's URL builder
 * and adds the active session's id as the "sessionId" parameter. Events are ignored and no state
 * is kept.
 */
package com.ixmevia.plugin.dev.widget.session.page;

import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.foundation.exception.AppException;
import com.ixmevia.plugin.dev.widget.AbstractIxmeviaWidget;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.IWidgetEvent;
import com.ixmevia.plugin.dev.widget.IWidgetState;
import com.ixmevia.plugin.dev.widget.util.ButtonLink;

public class PageSourceWidget extends AbstractIxmeviaWidget {
	@Override
	public IWidgetState initializeState(IWidgetContext context) throws AppException {
		return null; //no need
	}
	
	@Override
	public void handleEvent(IWidgetContext context, IWidgetState state, IWidgetEvent event) throws AppException {
		//do nothing on event
	}
	
	@Override
	public Container composeContainer(IWidgetContext context, IWidgetState state) throws AppException {
		Container container = new Container("pagesource");
		
		String url = context.getUrlBuilder().createUrl("dev/pagesource.html");
		ButtonLink buttonLink = new ButtonLink("Page source", url);
		
		// The id is read from the active session at each composition, so the link follows
		// whichever session is active.
		buttonLink.addParameter("sessionId", context.getActiveSession().getSessionId());
		container.addElement(buttonLink.asElement());
		return container;
	}

	@Override
	public String getDisplayName() {
		return "Page source";
	}
}
