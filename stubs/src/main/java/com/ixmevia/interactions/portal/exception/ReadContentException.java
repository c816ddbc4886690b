/*
 * Stand-in for the host platform's class com.ixmevia.interactions.portal.exception.ReadContentException: the host is not in this repository.
 */
package com.ixmevia.interactions.portal.exception;

import com.ixmevia.interactions.foundation.GUID;

public class ReadContentException extends ContentException {

	private static final long serialVersionUID = 1L;

	public ReadContentException(GUID id, String message) {
		super("Cannot read the document " + id + ": " + message);
	}

	public ReadContentException(GUID id, Throwable cause) {
		super("Cannot read the document " + id + ": " + cause, cause);
	}
}
