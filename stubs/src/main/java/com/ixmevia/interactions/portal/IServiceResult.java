/*
 * Stand-in for the host platform's class com.ixmevia.interactions.portal.IServiceResult: the host is not in this repository.
 */
package com.ixmevia.interactions.portal;

/** The outcome of a service call. */
public interface IServiceResult {

	/** The event the flow continues with, null for the default. */
	String getEvent();
}
