/*
 * Stand-in for the host platform's class com.ixmevia.interactions.composer.exception.UnknownKeyException: the host is not in this repository.
 */
package com.ixmevia.interactions.composer.exception;

public class UnknownKeyException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public UnknownKeyException(String message) {
		super(message);
	}

	public UnknownKeyException(String message, Throwable cause) {
		super(message, cause);
	}
}
