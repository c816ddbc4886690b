/*
 * Stand-in for the host platform's class com.ixmevia.interactions.metamodel.IInstanceDefinition: the host is not in this repository.
 */
package com.ixmevia.interactions.metamodel;

import com.ixmevia.interactions.foundation.IValue;

import java.util.Map;

/** A static (named) instance defined in the project. */
public interface IInstanceDefinition {

	IEntityDefinition getEntityDefinition();

	String getInstanceName();

	/** The values the instance starts with, by attribute name. */
	Map<String, IValue> getValues();
}
