/*
 * Stand-in for the host platform's class com.ixmevia.interactions.metamodel.IReferenceDefinition: the host is not in this repository.
 */
package com.ixmevia.interactions.metamodel;

public interface IReferenceDefinition {

	ReferenceType getReferenceType();
}
