/*
 * Stand-in for the host platform's class com.ixmevia.interactions.portal.exception.UpdateContentException: the host is not in this repository.
 */
package com.ixmevia.interactions.portal.exception;

import com.ixmevia.interactions.foundation.GUID;

public class UpdateContentException extends ContentException {

	private static final long serialVersionUID = 1L;

	public UpdateContentException(GUID id, Throwable cause) {
		super("Cannot update the document " + id + ": " + cause, cause);
	}
}
