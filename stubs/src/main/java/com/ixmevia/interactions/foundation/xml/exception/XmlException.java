/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.xml.exception.XmlException: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.xml.exception;

import com.ixmevia.interactions.foundation.exception.AppException;

/**
 * XML could not be read or did not have the expected content.
 */
public class XmlException extends AppException {

	private static final long serialVersionUID = 1L;

	public XmlException(String message) {
		super(message);
	}

	public XmlException(String message, Throwable cause) {
		super(message, cause);
	}
}
