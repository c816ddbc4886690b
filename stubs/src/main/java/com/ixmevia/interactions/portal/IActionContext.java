/*
 * Stand-in for the host platform's class com.ixmevia.interactions.portal.IActionContext: the host is not in this repository.
 */
package com.ixmevia.interactions.portal;

import java.util.Map;

/** The context an action handler runs in. */
public interface IActionContext extends IPortalContext {

	/** The parameters the action was called with (never null). */
	Map<String, Object> getActionParameters();
}
