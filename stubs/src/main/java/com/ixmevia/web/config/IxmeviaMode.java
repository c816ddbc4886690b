/*
 * Stand-in for the host platform's class com.ixmevia.web.config.IxmeviaMode: the host is not in this repository.
 */
package com.ixmevia.web.config;

/** The mode the engine runs in. */
public enum IxmeviaMode {
	DEVELOPMENT, PRODUCTION
}
