/*
 * Stand-in for the host platform's class com.ixmevia.interactions.portal.exception.UnsupportedConnectionException: the host is not in this repository.
 */
package com.ixmevia.interactions.portal.exception;

import com.ixmevia.interactions.foundation.connectivity.IConnection;

/** A content manager factory cannot work over the given connection. */
public class UnsupportedConnectionException extends ContentException {

	private static final long serialVersionUID = 1L;

	public UnsupportedConnectionException(IConnection connection) {
		super("Unsupported connection for a content manager: " + connection);
	}
}
