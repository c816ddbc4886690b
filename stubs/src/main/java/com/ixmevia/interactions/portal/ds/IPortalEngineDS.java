/*
 * Stand-in for the host platform's class com.ixmevia.interactions.portal.ds.IPortalEngineDS: the host is not in this repository.
 */
package com.ixmevia.interactions.portal.ds;

/** A source of project definitions for the engine. */
public interface IPortalEngineDS {
}
