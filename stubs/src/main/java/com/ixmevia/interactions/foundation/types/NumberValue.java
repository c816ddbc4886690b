/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.types.NumberValue: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.types;

import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.IValue;

/**
 * A decimal number.
 */
public class NumberValue extends DoubleValue {

	private static final long serialVersionUID = 1L;

	public static final NumberValue UNKNOWN = new NumberValue(null);

	public NumberValue(double value) {
		super(Double.valueOf(value));
	}

	public NumberValue(Double value) {
		super(value);
	}

	public static NumberValue valueOf(Double value) {
		return value == null ? UNKNOWN : new NumberValue(value);
	}

	/** The value as Double, null when it is null or unknown. */
	public static Double parseDouble(IValue value) {
		return value == null || value.isUnknown() ? null : Double.valueOf(value.doubleValue());
	}

	public DataType getDataType() {
		return DataType.NUMBER;
	}
}
