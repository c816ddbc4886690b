/*
 * Stand-in for the host platform's class com.ixmevia.interactions.portal.IWebServiceDefinition: the host is not in this repository.
 */
package com.ixmevia.interactions.portal;

public interface IWebServiceDefinition {

	String getName();

	/** The name of the SOAP configuration of the service, null when it is offered as REST only. */
	String getSoapServiceConfiguration();
}
