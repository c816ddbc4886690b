/*
 * Stand-in for the host platform's class com.ixmevia.interactions.ds.ValueFormatDefinition: the host is not in this repository.
 */
package com.ixmevia.interactions.ds;

/**
 * The definition of a value format: the name of the data type it formats, its name, its pattern (a
 * java.text pattern; for booleans "trueTexts;falseTexts", e.g. "true,on;false,off") and the
 * display name of its language.
 */
public class ValueFormatDefinition {

	private final String type;
	private final String name;
	private final String pattern;
	private final String language;

	public ValueFormatDefinition(String typeName, String name, String pattern, String language) {
		this.type = typeName;
		this.name = name;
		this.pattern = pattern;
		this.language = language;
	}

	/** The data type's name (DataType.getName()). */
	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getPattern() {
		return pattern;
	}

	public String getLanguage() {
		return language;
	}

	@Override
	public String toString() {
		return name + " (" + type + ": " + pattern + ")";
	}
}
