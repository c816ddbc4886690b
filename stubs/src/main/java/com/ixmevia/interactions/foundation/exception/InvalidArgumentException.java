/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.exception.InvalidArgumentException: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.exception;

public class InvalidArgumentException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public InvalidArgumentException(String message) {
		super(message);
	}

	public InvalidArgumentException(String message, Throwable cause) {
		super(message, cause);
	}
}
