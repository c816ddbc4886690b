/*
 * Stand-in for the host platform's class com.ixmevia.interactions.metamodel.Channel: the host is not in this repository.
 */
package com.ixmevia.interactions.metamodel;

import java.io.Serializable;

/** A channel a project's flows can be started on. */
public class Channel implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;

	public Channel(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
