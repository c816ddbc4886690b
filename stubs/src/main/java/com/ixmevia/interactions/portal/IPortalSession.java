/*
 * Stand-in for the host platform's class com.ixmevia.interactions.portal.IPortalSession: the host is not in this repository.
 */
package com.ixmevia.interactions.portal;

import com.ixmevia.interactions.profile.IProfile;

import java.util.Map;

/** The engine side of a session. */
public interface IPortalSession {

	/** Runs the handler in this session; its failures come back as PortalException. */
	IActionResult executeInlineAction(IActionHandler handler, Map<String, Object> parameters);

	/** The application (project version) the session runs. */
	IApplication getModule();

	IProfile getProfile();
}
