/*
 * Stand-in for the host platform's class com.ixmevia.interactions.portal.ApplicationMode: the host is not in this repository.
 */
package com.ixmevia.interactions.portal;

/** Whether an application runs for development or production. */
public enum ApplicationMode {
	DEV, PROD
}
