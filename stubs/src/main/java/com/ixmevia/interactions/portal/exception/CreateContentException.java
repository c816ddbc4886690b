/*
 * Stand-in for the host platform's class com.ixmevia.interactions.portal.exception.CreateContentException: the host is not in this repository.
 */
package com.ixmevia.interactions.portal.exception;

public class CreateContentException extends ContentException {

	private static final long serialVersionUID = 1L;

	public CreateContentException(String fileName, Throwable cause) {
		super("Cannot store the document " + fileName + ": " + cause, cause);
	}
}
