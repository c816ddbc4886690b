/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.convert.IConverterDelegate: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.convert;

import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.IPrimitiveValue;

/**
 * Parses one input (usually text) into a value of a data type for a Converter.
 */
public interface IConverterDelegate {

	IPrimitiveValue parse(Object value, DataType type) throws ConversionException;
}
