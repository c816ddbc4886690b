/*
 * Stand-in for the host platform's class com.ixmevia.interactions.portal.impl.Scope: the host is not in this repository.
 */
package com.ixmevia.interactions.portal.impl;

import com.ixmevia.interactions.portal.ISessionScope;
import com.ixmevia.interactions.project.IUserData;
import com.ixmevia.interactions.userscope.IUserScope;

import java.util.LinkedHashMap;
import java.util.Map;

/** Attributes in a map; the session scope also knows its user. Setting null clears an attribute. */
public class Scope implements ISessionScope, IUserScope {

	private final Map<String, Object> attributes = new LinkedHashMap<String, Object>();
	private IUserData activeUser;

	public Scope() {
	}

	public Scope(IUserData activeUser) {
		this.activeUser = activeUser;
	}

	@Override
	public IUserData getActiveUser() {
		return activeUser;
	}

	public void setActiveUser(IUserData activeUser) {
		this.activeUser = activeUser;
	}

	@Override
	public synchronized String[] getAttributeNames() {
		return attributes.keySet().toArray(new String[attributes.size()]);
	}

	@Override
	public synchronized boolean hasAttribute(String name) {
		return attributes.containsKey(name);
	}

	@Override
	public synchronized Object getAttribute(String name) {
		return attributes.get(name);
	}

	@Override
	public synchronized void setAttribute(String name, Object value) {
		if (value == null) {
			attributes.remove(name);
		} else {
			attributes.put(name, value);
		}
	}

	@Override
	public synchronized void clearAttribute(String name) {
		attributes.remove(name);
	}

	@Override
	public synchronized String toString() {
		return attributes.toString();
	}
}
