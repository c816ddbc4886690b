/*
 * Stand-in for the host platform's class com.ixmevia.interactions.portal.InvocationType: the host is not in this repository.
 */
package com.ixmevia.interactions.portal;

/** When a registered callback runs. */
public enum InvocationType {
	/** When an event is raised on the element the callback is registered for. */
	ON_EVENT
}
