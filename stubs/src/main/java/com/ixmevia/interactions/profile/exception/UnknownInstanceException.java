/*
 * Stand-in for the host platform's class com.ixmevia.interactions.profile.exception.UnknownInstanceException: the host is not in this repository.
 */
package com.ixmevia.interactions.profile.exception;

public class UnknownInstanceException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final String entityName;

	public UnknownInstanceException(String entityName, String message) {
		super(message);
		this.entityName = entityName;
	}

	public String getEntityName() {
		return entityName;
	}
}
