/*
 * Stand-in for the host platform's class com.ixmevia.interactions.project.impl.ValueFormat: the host is not in this repository.
 */
package com.ixmevia.interactions.project.impl;

import java.io.Serializable;
import java.util.Locale;

/** The format of one data type (named by its type name, e.g. "integer") in a language. */
public class ValueFormat implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;
	private final String type;
	private final Locale locale;
	private final String pattern;

	public ValueFormat(String name, String type, Locale locale, String pattern) {
		this.name = name;
		this.type = type;
		this.locale = locale;
		this.pattern = pattern;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public Locale getLocale() {
		return locale;
	}

	public String getPattern() {
		return pattern;
	}
}
