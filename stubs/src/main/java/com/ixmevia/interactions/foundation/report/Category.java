/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.report.Category: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.report;

import java.io.Serializable;

/**
 * The part of the platform a report message is about.
 */
public class Category implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;

	public Category(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Category && String.valueOf(name).equals(String.valueOf(((Category) o).name));
	}

	@Override
	public int hashCode() {
		return String.valueOf(name).hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
