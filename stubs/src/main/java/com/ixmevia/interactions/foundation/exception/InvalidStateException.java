/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.exception.InvalidStateException: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.exception;

public class InvalidStateException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public InvalidStateException(String message) {
		super(message);
	}

	public InvalidStateException(String message, Throwable cause) {
		super(message, cause);
	}
}
