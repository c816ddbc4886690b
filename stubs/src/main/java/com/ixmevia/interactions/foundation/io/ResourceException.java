/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.io.ResourceException: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.io;

public class ResourceException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ResourceException(String message) {
		super(message);
	}

	public ResourceException(String message, Throwable cause) {
		super(message, cause);
	}
}
