/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.types.Percentage: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.types;

import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.IValue;

/**
 * A percentage, held as the number given.
 */
public class Percentage extends DoubleValue {

	private static final long serialVersionUID = 1L;

	public static final Percentage UNKNOWN = new Percentage(null);

	public Percentage(double value) {
		super(Double.valueOf(value));
	}

	public Percentage(Double value) {
		super(value);
	}

	public static Percentage valueOf(Double value) {
		return value == null ? UNKNOWN : new Percentage(value);
	}

	/** The value as Double, null when it is null or unknown. */
	public static Double parsePercentage(IValue value) {
		return NumberValue.parseDouble(value);
	}

	public DataType getDataType() {
		return DataType.PERCENTAGE;
	}
}
