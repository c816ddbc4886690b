/*
 * Stand-in for the host platform's class com.ixmevia.interactions.portal.IServiceContext: the host is not in this repository.
 */
package com.ixmevia.interactions.portal;

import com.ixmevia.interactions.profile.IEntityInstance;
import com.ixmevia.interactions.trace.ITraceEngine;

/** The context of one service call: its parameters and the session it runs in. */
public interface IServiceContext extends IPortalContext {

	/** The name of the service call in the flow. */
	String getServiceCallName();

	/** The raw text of a parameter, null when not given. */
	String getParameter(String name);

	ITypedParameters getParameters();

	/** The profile's active instance of the entity. */
	IEntityInstance getActiveInstance(String entityName);

	ITraceEngine getTraceEngine();
}
