package com.ixmevia.plugin.dev.widget.bootstrap;

import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.foundation.exception.AppException;
import com.ixmevia.plugin.dev.widget.AbstractIxmeviaWidget;
import com.ixmevia.plugin.dev.widget.IIxmeviaWidget;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.IWidgetEvent;
import com.ixmevia.plugin.dev.widget.IWidgetState;
import com.ixmevia.plugin.dev.widget.WidgetContext;
import com.ixmevia.web.IIxmeviaEngineFacade;
import com.ixmevia.web.IIxmeviaSession;
import com.ixmevia.web.api.exception.UnknownSessionException;
import com.ixmevia.web.sessionmanager.IIxmeviaSessionsMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Adapter to a standard IIxmeviaWidget that keeps the widget's session data
 * in the HTTP session.
 */
public class BootableWidget extends AbstractIxmeviaWidget {

	private final IIxmeviaWidget widget;
	private final String widgetId;

	
	/**
	 * Wraps a standard IxmeviaWidget under the given id.
	 */
	public BootableWidget(String id, IIxmeviaWidget widget) {
		this.widget = widget;
		this.widgetId = id;
	}

	
	/*
	 * Getters
	 */
	
	public String getWidgetId(){
		return this.widgetId;
	}
	
	/*
	 * Custom Methods
	 */

		
	/**
	 * Retrieves the widget's session data from the HTTP session or creates
	 * and stores it, and returns it.
	 */
	public BootableWidgetSessionData acquireSessionData(IIxmeviaEngineFacade engineFacade, HttpServletRequest request, HttpServletResponse response, IIxmeviaSessionsMap sessions, String ixmeviaSessionId) throws Exception {
		// The key is the widget id alone when there is no Ixmevia session, otherwise "id:session",
		// e.g. "tasks:42". Each widget therefore keeps one data object per Ixmevia session inside a
		// single HTTP session.
		String sessionId = ixmeviaSessionId == null ? widgetId : widgetId + ":" + ixmeviaSessionId;
		Object sessionObj = request.getSession().getAttribute(sessionId);
		// Any attribute under this key that is not a BootableWidgetSessionData is treated as
		// absent and overwritten below.
		sessionObj = (sessionObj instanceof BootableWidgetSessionData) ? sessionObj : null;
		BootableWidgetSessionData session = (BootableWidgetSessionData) sessionObj;
		
		if (session == null) {
			// Null when no id is given or the id is unknown. Initialization then runs without an
			// Ixmevia session.
			IIxmeviaSession ixmeviaSession = getSession(ixmeviaSessionId, sessions);
			// session is always null at this point, so the context carries no session data while
			// the state is initialized.
			WidgetContext context = new WidgetContext(session, sessions, engineFacade, ixmeviaSession, request, response);
			IWidgetState state = initializeState(context);
			session = new BootableWidgetSessionData(widgetId, state, ixmeviaSessionId, sessionId);			
			// Stored only after initializeState returns. If it throws, nothing is kept and the
			// next call tries again.
			request.getSession().setAttribute(sessionId, session);
		}
		
		return session;
	}

	
	/**
	 * Looks up the Ixmevia session; null if no id is given or the session is unknown.
	 */
	protected IIxmeviaSession getSession(String storedSessionID,	IIxmeviaSessionsMap sessions) {
		IIxmeviaSession ixmeviaSession = null;
		if (storedSessionID != null){
			try {
				ixmeviaSession = sessions.getSession(storedSessionID);
			} catch (UnknownSessionException e) {
			    ixmeviaSession = null;
            }
		}
		return ixmeviaSession;
	}

	/*
	 * IIxmeviaWidget implementation
	 */
	
	public IWidgetState initializeState(final IWidgetContext context) throws AppException {
		return widget.initializeState(context);
	}
	
	public void handleEvent(final IWidgetContext context, IWidgetState state, IWidgetEvent event) throws AppException {
		widget.handleEvent(context, state, event);
	}
	
	public Container composeContainer(IWidgetContext context, IWidgetState state) throws AppException {
		return widget.composeContainer(context, state);
	}
	
    public String getDisplayName() {
        return widget.getDisplayName();
    }
}
