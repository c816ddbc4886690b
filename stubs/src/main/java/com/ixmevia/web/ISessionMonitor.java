/*
 * Stand-in for the host platform's class com.ixmevia.web.ISessionMonitor: the host is not in this repository.
 */
package com.ixmevia.web;

/** Views of a session's state, for the development tools. */
public interface ISessionMonitor {

	/** The session's state as XML (profile and current page), readable by IIxmeviaEngineFacade.restoreSession. */
	String getCurrentState();

	/** The state view shown by the tools; the same XML as getCurrentState. */
	String getXmlStateView();

	/** The session's profile as XML. */
	String getXmlProfileView();

	/** The rule graph of the session's project as XML. */
	String getXmlGraphView();
}
