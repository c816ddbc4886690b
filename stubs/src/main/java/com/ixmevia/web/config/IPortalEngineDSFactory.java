/*
 * Stand-in for the host platform's class com.ixmevia.web.config.IPortalEngineDSFactory: the host is not in this repository.
 */
package com.ixmevia.web.config;

import com.ixmevia.interactions.portal.ds.IPortalEngineDS;

/** Makes the project source of an IxmeviaDataSource when it is needed. */
public interface IPortalEngineDSFactory {

	IPortalEngineDS createDataSource();
}
