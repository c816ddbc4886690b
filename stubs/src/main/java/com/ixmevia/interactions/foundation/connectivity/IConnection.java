/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.connectivity.IConnection: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.connectivity;

/**
 * A named connection to an outside system.
 */
public interface IConnection {

	String getName();

	ConnectionType getType();
}
