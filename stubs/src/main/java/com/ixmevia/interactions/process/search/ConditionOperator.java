/*
 * Stand-in for the host platform's class com.ixmevia.interactions.process.search.ConditionOperator: the host is not in this repository.
 */
package com.ixmevia.interactions.process.search;

import java.io.Serializable;

/** Comparison operators of search conditions. Each has a type text ("=", "<>", "LIKE", ...) and a constant name. */
public final class ConditionOperator implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final ConditionOperator EQ = new ConditionOperator("EQ", "=");
	public static final ConditionOperator NE = new ConditionOperator("NE", "<>");
	public static final ConditionOperator LT = new ConditionOperator("LT", "<");
	public static final ConditionOperator LTE = new ConditionOperator("LTE", "<=");
	public static final ConditionOperator GT = new ConditionOperator("GT", ">");
	public static final ConditionOperator GTE = new ConditionOperator("GTE", ">=");
	public static final ConditionOperator LIKE = new ConditionOperator("LIKE", "LIKE");
	public static final ConditionOperator NOTLIKE = new ConditionOperator("NOTLIKE", "NOT LIKE");
	public static final ConditionOperator IN = new ConditionOperator("IN", "IN");
	public static final ConditionOperator NOTIN = new ConditionOperator("NOTIN", "NOT IN");

	private static final ConditionOperator[] ALL = { EQ, NE, LT, LTE, GT, GTE, LIKE, NOTLIKE, IN, NOTIN };

	private final String name;
	private final String type;

	private ConditionOperator(String name, String type) {
		this.name = name;
		this.type = type;
	}

	public String getType() {
		return type;
	}

	/** True for a type text or a constant name (case ignored). */
	public static boolean isSupported(String text) {
		return find(text) != null;
	}

	/** The operator of a type text or constant name (case ignored); other text throws IllegalArgumentException. */
	public static ConditionOperator valueOf(String text) {
		ConditionOperator operator = find(text);
		if (operator == null) {
			throw new IllegalArgumentException("Unknown condition operator: " + text);
		}
		return operator;
	}

	private static ConditionOperator find(String text) {
		String t = text == null ? "" : text.trim().replaceAll("\\s+", " ");
		for (ConditionOperator operator : ALL) {
			if (operator.type.equalsIgnoreCase(t) || operator.name.equalsIgnoreCase(t)) {
				return operator;
			}
		}
		return null;
	}

	private Object readResolve() {
		return valueOf(name);
	}

	@Override
	public String toString() {
		return type;
	}
}
