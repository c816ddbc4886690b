/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.IValueFormatter: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation;

import com.ixmevia.interactions.foundation.convert.ConversionException;

/**
 * Turns text into values of a data type and values into text, in the formats of one language.
 */
public interface IValueFormatter {

	IPrimitiveValue parse(String text, DataType type) throws ConversionException;

	String format(IPrimitiveValue value);
}
