/*
 * Stand-in for the host platform's class com.ixmevia.web.api.exception.UnknownSessionException: the host is not in this repository.
 */
package com.ixmevia.web.api.exception;

import com.ixmevia.interactions.foundation.exception.AppException;

/** Thrown when a session id names no session in the sessions map. Unchecked. */
public class UnknownSessionException extends AppException {

	private static final long serialVersionUID = 1L;

	public UnknownSessionException(String message) {
		super(message);
	}
}
