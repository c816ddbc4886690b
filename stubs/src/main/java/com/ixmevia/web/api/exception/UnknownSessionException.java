/*
 * Stand-in for the host platform's class com.ixmevia.web.api.exception.UnknownSessionException: the host is not in this repository.
 */
package com.ixmevia.web.api.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

import com.ixmevia.interactions.foundation.exception.AppException;

/** Thrown when a session id names no session in the sessions map. Unchecked; an MVC handler's request gets 404. */
@ResponseStatus(code = HttpStatus.NOT_FOUND, reason = "Unknown session")
public class UnknownSessionException extends AppException {

	private static final long serialVersionUID = 1L;

	public UnknownSessionException(String message) {
		super(message);
	}
}
