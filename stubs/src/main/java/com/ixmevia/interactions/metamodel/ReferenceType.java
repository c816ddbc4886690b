/*
 * Stand-in for the host platform's class com.ixmevia.interactions.metamodel.ReferenceType: the host is not in this repository.
 */
package com.ixmevia.interactions.metamodel;

/** Kinds of references an attribute can hold. */
public enum ReferenceType {
	AGGREGATE, VERSION, DOCUMENT;

	public boolean isAggregate() {
		return this == AGGREGATE;
	}

	public boolean isVersion() {
		return this == VERSION;
	}
}
