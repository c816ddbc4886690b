/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.convert.ConversionException: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.convert;

public class ConversionException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ConversionException(String message) {
		super(message);
	}

	public ConversionException(String message, Throwable cause) {
		super(message, cause);
	}
}
