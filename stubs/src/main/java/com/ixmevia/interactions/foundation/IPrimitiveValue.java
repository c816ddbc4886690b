/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.IPrimitiveValue: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation;

/**
 * A single value of a primitive data type. Values are ordered: unknown first, then by value.
 */
public interface IPrimitiveValue extends ISingleValue, Comparable<IPrimitiveValue> {

	/**
	 * The value as shown to a user of the given language: through the formatter when one is given,
	 * else the text form; an unknown value gives the empty string.
	 */
	String getDisplayValue(String languageCode, IValueFormatter formatter);
}
