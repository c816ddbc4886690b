/*
 * Stand-in for the host platform's class com.ixmevia.interactions.portal.IApplicationMonitor: the host is not in this repository.
 */
package com.ixmevia.interactions.portal;

import com.ixmevia.interactions.foundation.report.IInitializationReport;

/** What is known about how an application was loaded. */
public interface IApplicationMonitor {

	IInitializationReport getReport();

	/** The application's model (entities, attributes, relations, aggregate metadata) as XML. */
	String getXmlGraphView();
}
