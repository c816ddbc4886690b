/*
 * Stand-in for the host platform's class com.ixmevia.interactions.metamodel.IDomainDefinition: the host is not in this repository.
 */
package com.ixmevia.interactions.metamodel;

import com.ixmevia.interactions.foundation.IPrimitiveValue;
import com.ixmevia.interactions.foundation.IValue;

/** A named set of allowed values. */
public interface IDomainDefinition {

	String getName();

	/** True when the value (or, for a list, every element) is one of the domain's values. */
	boolean contains(IValue value);

	IPrimitiveValue[] getSortedValues();
}
