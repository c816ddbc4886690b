/*
 * Stand-in for the host platform's class com.ixmevia.interactions.portal.IScope: the host is not in this repository.
 */
package com.ixmevia.interactions.portal;

/** Named attributes kept for a while (a page, a session, a user). */
public interface IScope {

	String[] getAttributeNames();

	boolean hasAttribute(String name);

	/** The attribute, or null. */
	Object getAttribute(String name);

	void setAttribute(String name, Object value);

	void clearAttribute(String name);
}
