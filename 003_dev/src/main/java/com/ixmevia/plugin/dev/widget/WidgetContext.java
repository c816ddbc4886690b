package com.ixmevia.plugin.dev.widget;

import com.ixmevia.interactions.foundation.exception.InvalidArgumentException;
import com.ixmevia.interactions.foundation.text.StringUtil;
import com.ixmevia.web.IIxmeviaEngineFacade;
import com.ixmevia.web.IIxmeviaSession;
import com.ixmevia.web.UrlBuilder;
import com.ixmevia.web.api.exception.UnknownSessionException;
import com.ixmevia.web.sessionmanager.IIxmeviaSessionsMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Standard implementation hosting references to dialogue section scoped services,
 * like the ixmevia engine interface, user settings, url builder..
 */
public class WidgetContext implements IWidgetContext {

    private final ISessionData sessionData;
	private final IIxmeviaEngineFacade ixmeviaEngineFacade;
    private final IIxmeviaSession session;
	private final IIxmeviaSessionsMap sessionManager;
	private final HttpServletRequest httpRequest;
	private final HttpServletResponse httpResponse;
	private final UrlBuilder urlBuilder;

	/**
     * Creates a new context.
     * @param sessionData					session data of the widget
     * @param sessionManager	manager which holds engine sessions for a dialogue session
     * @param ixmeviaEngineFacade 			live access to the engine
     * @param session						engine session
     * @param httpRequest 					current servlet request
     * @param httpResponse 					current servlet response
     */
	public WidgetContext(
            final ISessionData sessionData,
            final IIxmeviaSessionsMap sessionManager,
            final IIxmeviaEngineFacade ixmeviaEngineFacade,
            final IIxmeviaSession session,
            final HttpServletRequest httpRequest, 
            final HttpServletResponse httpResponse) {
        if(ixmeviaEngineFacade == null) {
            throw new InvalidArgumentException("Unable to create a widget context with no ixmevia facade");
        }
        if(sessionManager == null) {
            throw new InvalidArgumentException("Unable to create a widget context with no session manager");
        }
		if(httpRequest == null) {
			throw new InvalidArgumentException("Unable to create a widget context with no http request");
		}
		if(httpResponse == null) {
			throw new InvalidArgumentException("Unable to create a widget context with no http response");
		}
		this.httpRequest = httpRequest;
		this.httpResponse = httpResponse;
		this.ixmeviaEngineFacade = ixmeviaEngineFacade;
        this.session = session;
        this.sessionData = sessionData;
        this.sessionManager = sessionManager;
		this.urlBuilder = new UrlBuilder(httpRequest);
	}
	
	public IIxmeviaSession getMainSession() {
        return session;
    }

    public IIxmeviaSession getActiveSession() {
        // falls back to the main session when the stored active session is unknown
        if(sessionData == null || sessionData.getActiveSessionId() == null) {
            return session;
        } else {
            try {
                return sessionManager.getSession(sessionData.getActiveSessionId());
            } catch (UnknownSessionException ex) {
                sessionData.setActiveSessionId(session.getSessionId());
                return session;
            }
        }
    }

    public void setActiveSession(String sessionId) throws UnknownSessionException {
        if(StringUtil.isEmpty(sessionId)) {
            throw new InvalidArgumentException("SessionId is mandatory");
        }
        if (!(session.getSessionId().equals(sessionId) || sessionManager.hasSession(sessionId))) {
            throw new InvalidArgumentException("SessionId must be main or a child session");
        }
        sessionData.setActiveSessionId(sessionId);
    }

	/**
	 * @return 	the engine facade
	 */
	public IIxmeviaEngineFacade getEngine() {
		return ixmeviaEngineFacade;
	}

    public IIxmeviaSessionsMap getSessionManager() {
	    return sessionManager;
    }

	/**
	 * @return the user settings
	 */
	public WidgetUserSettings getUserSettings() {
		return WidgetUserSettings.acquireSettings(httpRequest, httpResponse);
	}
	
	/**
	 * @return the url builder
	 */
	public UrlBuilder getUrlBuilder() {
		return urlBuilder;
	}
}
