/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.connectivity.ISoapConnection: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.connectivity;

import java.io.IOException;

/**
 * A connection to a SOAP service.
 */
public interface ISoapConnection extends IConnection {

	/**
	 * Posts the SOAP envelope with the given action and returns the response envelope; an
	 * unreachable service or an HTTP error status throws IOException.
	 */
	String sendRequest(String soapAction, String envelope) throws IOException;
}
