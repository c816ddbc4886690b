/*
 * Stand-in for the host platform's class com.ixmevia.interactions.portal.IWebServices: the host is not in this repository.
 */
package com.ixmevia.interactions.portal;

/** The web services an application offers. */
public interface IWebServices {

	String[] getServiceNames();

	/** The named service, or null. */
	IWebServiceDefinition getService(String name);
}
