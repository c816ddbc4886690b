/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.xml.exception.XmlParseException: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.xml.exception;

/**
 * Text could not be parsed as XML.
 */
public class XmlParseException extends XmlException {

	private static final long serialVersionUID = 1L;

	public XmlParseException(String message) {
		super(message);
	}

	public XmlParseException(String message, Throwable cause) {
		super(message, cause);
	}
}
