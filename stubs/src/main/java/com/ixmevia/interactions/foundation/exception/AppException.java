/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.exception.AppException: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.exception;

public class AppException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public AppException(String message) {
		super(message);
	}

	public AppException(String message, Throwable cause) {
		super(message, cause);
	}
}
