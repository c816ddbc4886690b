/*
 * Stand-in for the host platform's class com.ixmevia.web.IIxmeviaEngineFacade: the host is not in this repository.
 */
package com.ixmevia.web;

import java.util.List;

import com.ixmevia.interactions.foundation.Version;
import com.ixmevia.interactions.portal.ApplicationID;
import com.ixmevia.interactions.portal.PortalException;
import com.ixmevia.interactions.portal.model.session.PortalMessageBus;
import com.ixmevia.web.sessionmanager.IIxmeviaSessionsMap;
import com.ixmevia.web.ui.IIxmeviaUI;

/** The engine: its projects, user interfaces and sessions. */
public interface IIxmeviaEngineFacade {

	/** The project names, in a new list the caller may change. */
	List<String> getProjectNames();

	/** The versions of a project, in a new list the caller may change. */
	List<Version> getVersions(String projectName) throws PortalException;

	ProjectDetails getProjectDetails(ApplicationID applicationId);

	/** Reads the project again from its source. */
	void reloadProject(String projectName);

	void reloadProjects();

	/** The user interface names, in a new list the caller may change. */
	List<String> getAvailableIxmeviaUIs();

	IIxmeviaUI getIxmeviaUI(String name);

	/**
	 * Makes a session of the application from a state XML (as given by ISessionMonitor.getCurrentState) and adds
	 * it to the sessions map, under the given session id or, when that is null, a new one.
	 */
	IIxmeviaSession restoreSession(IIxmeviaSessionsMap sessions, ApplicationID applicationId, String stateXml,
			String sessionId, PortalMessageBus messageBus);
}
