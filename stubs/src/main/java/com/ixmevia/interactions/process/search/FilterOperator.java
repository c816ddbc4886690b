/*
 * Stand-in for the host platform's class com.ixmevia.interactions.process.search.FilterOperator: the host is not in this repository.
 */
package com.ixmevia.interactions.process.search;

import java.io.Serializable;

/** How filters are combined. */
public final class FilterOperator implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final FilterOperator AND = new FilterOperator("AND");
	public static final FilterOperator OR = new FilterOperator("OR");

	private final String name;

	private FilterOperator(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	private Object readResolve() {
		return "AND".equals(name) ? AND : OR;
	}

	@Override
	public String toString() {
		return name;
	}
}
