/*
 * Stand-in for the host platform's class com.ixmevia.interactions.profile.model.Domain: the host is not in this repository.
 */
package com.ixmevia.interactions.profile.model;

import com.ixmevia.interactions.foundation.IPrimitiveValue;
import com.ixmevia.interactions.metamodel.IDomainDefinition;

import java.io.Serializable;

/** The values of a domain definition, as a field offers them. */
public class Domain implements Serializable {

	private static final long serialVersionUID = 1L;

	private final IPrimitiveValue[] values;

	public Domain(IDomainDefinition definition) {
		this.values = definition.getSortedValues();
	}

	public IPrimitiveValue[] getValues() {
		return values.clone();
	}
}
