/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.exception.SysException: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.exception;

public class SysException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public SysException(String message) {
		super(message);
	}

	public SysException(String message, Throwable cause) {
		super(message, cause);
	}
}
