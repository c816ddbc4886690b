/*
 * Stand-in for the host platform's class com.ixmevia.web.IIxmeviaSession: the host is not in this repository.
 */
package com.ixmevia.web;

import java.util.Date;
import java.util.Map;

import com.ixmevia.interactions.composer.IPage;
import com.ixmevia.interactions.foundation.text.ILanguage;
import com.ixmevia.interactions.portal.IActionHandler;
import com.ixmevia.interactions.portal.IActionResult;
import com.ixmevia.interactions.portal.IPortalSession;
import com.ixmevia.interactions.portal.PortalException;
import com.ixmevia.interactions.project.IUserData;
import com.ixmevia.web.ui.IIxmeviaUI;

/** A running session of a project: a flow with its profile, shown through a user interface. */
public interface IIxmeviaSession {

	String getSessionId();

	/** The name of a child session; null for a main session. */
	String getName();

	Date getStartTime();

	ProjectDetails getProjectDetails();

	IPortalSession getPortalSession();

	ISessionMonitor getMonitor();

	IIxmeviaUI getIxmeviaUI();

	void setIxmeviaUI(String uiName);

	String getTheme();

	void setTheme(String theme);

	ILanguage getCurrentLanguage();

	/** Switches to the project language with that code. */
	void setLanguage(String languageCode);

	/** The user of the session; null when anonymous. */
	IUserData getCurrentUser();

	/** The page the flow stopped at; null when there is none. */
	IPage getCurrentPage();

	/** Composes the current page again. */
	void recompose();

	/** Runs the handler in the session's context. */
	IActionResult executeInlineAction(IActionHandler handler, Map<String, Object> parameters);

	/** Runs the session's action handler of that name with the parameters and returns its result. */
	Object executeAction(String actionName, Map<String, String> parameters) throws PortalException;

	/** Ends the session. */
	void close();
}
