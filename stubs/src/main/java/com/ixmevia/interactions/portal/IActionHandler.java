/*
 * Stand-in for the host platform's class com.ixmevia.interactions.portal.IActionHandler: the host is not in this repository.
 */
package com.ixmevia.interactions.portal;

/** Code run inside a session, with the session's context. */
public interface IActionHandler {

	/** True when the handler changes nothing in the session. */
	boolean isReadOnly();

	IActionResult handle(IActionContext context) throws PortalException, Exception;
}
