/*
 * Stand-in for the host platform's class com.ixmevia.interactions.profile.exception.ConstraintViolationException: the host is not in this repository.
 */
package com.ixmevia.interactions.profile.exception;

public class ConstraintViolationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ConstraintViolationException(String message) {
		super(message);
	}
}
