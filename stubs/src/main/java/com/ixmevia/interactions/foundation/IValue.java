/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.IValue: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation;

import java.util.Date;

/**
 * A typed value: a single value or a list of values. The conversions throw the unchecked
 * ConversionException when the value cannot be read as the asked type (or is unknown).
 */
public interface IValue {

	DataType getDataType();

	boolean isUnknown();

	boolean isSingleValue();

	ISingleValue toSingleValue();

	IListValue toListValue();

	/** The text form of the value, null when unknown. */
	String stringValue();

	boolean booleanValue();

	long longValue();

	int integerValue();

	double doubleValue();

	Date dateValue();
}
