/*
 * Stand-in for the host platform's class com.ixmevia.interactions.portal.IMaskManager: the host is not in this repository.
 */
package com.ixmevia.interactions.portal;

/** Finds the project's display masks. */
public interface IMaskManager {

	/** The named mask; an unknown name throws IllegalArgumentException. */
	IMaskCall getMaskCall(String name);
}
