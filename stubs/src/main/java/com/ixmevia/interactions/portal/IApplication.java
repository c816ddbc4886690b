/*
 * Stand-in for the host platform's class com.ixmevia.interactions.portal.IApplication: the host is not in this repository.
 */
package com.ixmevia.interactions.portal;

import com.ixmevia.interactions.metamodel.IMetaModel;
import com.ixmevia.interactions.process.IProcessEngine;
import com.ixmevia.interactions.project.IProject;

/** A loaded project version. */
public interface IApplication {

	ApplicationID getId();

	IMetaModel getMetaModel();

	IProject getProject();

	IWebServices getWebServices();

	IProcessEngine getProcessEngine();

	IApplicationMonitor getMonitor();
}
