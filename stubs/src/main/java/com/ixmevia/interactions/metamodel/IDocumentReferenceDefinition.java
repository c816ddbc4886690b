/*
 * Stand-in for the host platform's class com.ixmevia.interactions.metamodel.IDocumentReferenceDefinition: the host is not in this repository.
 */
package com.ixmevia.interactions.metamodel;

public interface IDocumentReferenceDefinition extends IReferenceDefinition {

	/** The name of the connection the document is stored in. */
	String getConnection();
}
