/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.connectivity.ConnectionType: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.connectivity;

/**
 * The kinds of connections the platform configures.
 */
public enum ConnectionType {
	SQL, SOAP, HTTP
}
