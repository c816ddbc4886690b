/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.types.Currency: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.types;

import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.IValue;

/**
 * An amount of money.
 */
public class Currency extends DoubleValue {

	private static final long serialVersionUID = 1L;

	public static final Currency UNKNOWN = new Currency(null);

	public Currency(double value) {
		super(Double.valueOf(value));
	}

	public Currency(Double value) {
		super(value);
	}

	public static Currency valueOf(Double value) {
		return value == null ? UNKNOWN : new Currency(value);
	}

	/** The value as Double, null when it is null or unknown. */
	public static Double parseDouble(IValue value) {
		return NumberValue.parseDouble(value);
	}

	/** The amount as Double, null when it is null or unknown. */
	public static Double parseCurrency(IValue value) {
		return NumberValue.parseDouble(value);
	}

	public DataType getDataType() {
		return DataType.CURRENCY;
	}
}
