/*
 * Stand-in for the host platform's class com.ixmevia.interactions.portal.exception.ContentAuthorizationException: the host is not in this repository.
 */
package com.ixmevia.interactions.portal.exception;

import com.ixmevia.interactions.foundation.GUID;

/** The user has none of the document's roles. */
public class ContentAuthorizationException extends ContentException {

	private static final long serialVersionUID = 1L;

	public ContentAuthorizationException(GUID id, String userName) {
		super("The user " + userName + " may not use the document " + id);
	}
}
