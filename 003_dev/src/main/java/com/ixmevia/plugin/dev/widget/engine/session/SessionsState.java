package com.ixmevia.plugin.dev.widget.engine.session;

import com.ixmevia.plugin.dev.widget.IWidgetState;

/**
 * State of the SessionsWidget: the id of the selected session.
 */
public final class SessionsState implements IWidgetState {

	private static final long serialVersionUID = 1L;

	private String sessionId;

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

}
