/*
 * Stand-in for the host platform's class com.ixmevia.interactions.portal.PortalException: the host is not in this repository.
 */
package com.ixmevia.interactions.portal;

public class PortalException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public PortalException(String message) {
		super(message);
	}

	public PortalException(String message, Throwable cause) {
		super(message, cause);
	}
}
