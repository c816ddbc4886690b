/*
 * Stand-in for the host platform's class com.ixmevia.interactions.portal.exception.ContentException: the host is not in this repository.
 */
package com.ixmevia.interactions.portal.exception;

import com.ixmevia.interactions.portal.PortalException;

/** A failure of a content manager. */
public class ContentException extends PortalException {

	private static final long serialVersionUID = 1L;

	public ContentException(String message) {
		super(message);
	}

	public ContentException(String message, Throwable cause) {
		super(message, cause);
	}
}
