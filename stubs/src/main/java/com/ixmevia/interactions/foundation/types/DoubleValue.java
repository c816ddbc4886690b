/*
 * Part of the stand-in for the host platform's value types: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.types;

/**
 * Shared base of the values that hold a double (number, currency, percentage).
 */
abstract class DoubleValue extends AbstractValue {

	private static final long serialVersionUID = 1L;

	DoubleValue(Double value) {
		super(value);
	}

	@Override
	protected String format() {
		return formatDouble(doubleValue());
	}

	@Override
	public double doubleValue() {
		return ((Double) known()).doubleValue();
	}

	@Override
	public long longValue() {
		return integralLong(doubleValue(), this);
	}
}
