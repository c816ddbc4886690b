/*
 * Holds one widget's per-session data: the state created once when the data object is made, and
 * the page rebuilt from each composed container. getCurrentPage returns null until setContent has
 * run, and each setContent call replaces the previous page. The active session id is only stored
 * and returned here.
 */
package com.ixmevia.plugin.dev.widget.bootstrap;

import com.ixmevia.interactions.composer.IPage;
import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.composer.model.Page;
import com.ixmevia.interactions.composer.model.PresentationStyle;
import com.ixmevia.interactions.composer.model.RuntimeKeyGenerator;
import com.ixmevia.interactions.foundation.exception.AppException;
import com.ixmevia.interactions.foundation.text.MultilingualText;
import com.ixmevia.plugin.dev.widget.ISessionData;
import com.ixmevia.plugin.dev.widget.IWidgetState;

import java.io.Serializable;

public class BootableWidgetSessionData implements ISessionData, Serializable {

	private static final long serialVersionUID = 1L;
	private final IWidgetState state;
	private Page page = null;
	private final String widgetId;
	private final String widgetSessionId;
    private final String mainSessionId;
    private String activeSessionId;
	
	public BootableWidgetSessionData(String widgetId, IWidgetState bootableWidgetState, String ixmeviaSessionId, String widgetSessionId) {
	    this.widgetId = widgetId;
		this.state = bootableWidgetState;
		this.mainSessionId = ixmeviaSessionId;
		this.widgetSessionId = widgetSessionId;
	}

	public String getWidgetSessionId() {
		return widgetSessionId;
	}

	public IWidgetState getState() {
		return state;
	}
	
	public String getActiveSessionId() {
        return activeSessionId;
    }
	
	public void setActiveSessionId(String sessionId) {
	    activeSessionId = sessionId;
	}
	
	@Override
	public void setContent(Container container, String displayText) throws AppException {
		// The page is named and styled after the widget id, so the id must be a value that
		// PresentationStyle.valueOf accepts.
		page = new Page(widgetId);
		page.addPresentationStyle(PresentationStyle.valueOf(widgetId));
		page.setDisplayText(new MultilingualText(displayText));
		page.addElement(container);
		// Visiting with the RuntimeKeyGenerator comes last, after the container is added, so the
		// visit covers the whole page.
		page.accept(new RuntimeKeyGenerator());		
	}

	@Override
	public IPage getCurrentPage() {
		return page;
	}
}
