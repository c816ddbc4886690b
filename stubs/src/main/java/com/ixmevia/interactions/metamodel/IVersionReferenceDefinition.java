/*
 * Stand-in for the host platform's class com.ixmevia.interactions.metamodel.IVersionReferenceDefinition: the host is not in this repository.
 */
package com.ixmevia.interactions.metamodel;

public interface IVersionReferenceDefinition extends IReferenceDefinition {

	/** The attribute (of the same entity) that holds the id of the referenced aggregate. */
	AttributeReference getIdentifierReference();
}
