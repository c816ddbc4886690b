/*
 * Stand-in for the host platform's class com.ixmevia.interactions.metamodel.exception.UnknownAttributeException: the host is not in this repository.
 */
package com.ixmevia.interactions.metamodel.exception;

public class UnknownAttributeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public UnknownAttributeException(String entityName, String attributeName) {
		super("Unknown attribute: " + entityName + "." + attributeName);
	}
}
