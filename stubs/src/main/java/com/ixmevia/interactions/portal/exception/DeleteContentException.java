/*
 * Stand-in for the host platform's class com.ixmevia.interactions.portal.exception.DeleteContentException: the host is not in this repository.
 */
package com.ixmevia.interactions.portal.exception;

import com.ixmevia.interactions.foundation.GUID;

public class DeleteContentException extends ContentException {

	private static final long serialVersionUID = 1L;

	public DeleteContentException(GUID id, Throwable cause) {
		super("Cannot delete the document " + id + ": " + cause, cause);
	}
}
