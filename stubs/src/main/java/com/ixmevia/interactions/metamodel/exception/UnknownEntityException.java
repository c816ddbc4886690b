/*
 * Stand-in for the host platform's class com.ixmevia.interactions.metamodel.exception.UnknownEntityException: the host is not in this repository.
 */
package com.ixmevia.interactions.metamodel.exception;

public class UnknownEntityException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public UnknownEntityException(String entityName) {
		super("Unknown entity: " + entityName);
	}
}
