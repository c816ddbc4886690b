/*
 * Stand-in for the host platform's class com.ixmevia.web.IProjectReference: the host is not in this repository.
 */
package com.ixmevia.web;

/** Names a project to start: project, version, flow and how to show it. Unset parts are null. */
public interface IProjectReference {

	String getProjectName();

	String getVersion();

	String getFlow();

	String getLanguageCode();

	String getIxmeviaUI();

	String getTheme();

	String getChannel();

	/** Whether flows that are not exposed may be started. */
	boolean hasPrivateAccess();
}
