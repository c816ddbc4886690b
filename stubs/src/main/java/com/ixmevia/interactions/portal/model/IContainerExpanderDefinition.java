/*
 * Stand-in for the host platform's class com.ixmevia.interactions.portal.model.IContainerExpanderDefinition: the host is not in this repository.
 */
package com.ixmevia.interactions.portal.model;

import com.ixmevia.interactions.portal.ITypedParameters;

/** A container of a page definition that names an expander, with its parameters. */
public interface IContainerExpanderDefinition {

	ITypedParameters getParameters();
}
