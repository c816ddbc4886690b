/*
 * Gives a widget access to the engine, the session manager, URL building and user settings, and to
 * a main session plus a switchable active session; setActiveSession may throw
 * UnknownSessionException.
 */
package com.ixmevia.plugin.dev.widget;

import com.ixmevia.web.IIxmeviaEngineFacade;
import com.ixmevia.web.IIxmeviaSession;
import com.ixmevia.web.UrlBuilder;
import com.ixmevia.web.api.exception.UnknownSessionException;
import com.ixmevia.web.sessionmanager.IIxmeviaSessionsMap;

public interface IWidgetContext {

	IIxmeviaSession getMainSession();

	IIxmeviaSession getActiveSession();

	void setActiveSession(String value) throws UnknownSessionException;

	IIxmeviaEngineFacade getEngine();

	IIxmeviaSessionsMap getSessionManager();

	UrlBuilder getUrlBuilder();

	IWidgetUserSettings getUserSettings();

}
