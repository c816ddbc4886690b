/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.types.IntegerValue: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.types;

import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.IValue;

/**
 * A whole number (long).
 */
public class IntegerValue extends AbstractValue {

	private static final long serialVersionUID = 1L;

	public static final IntegerValue UNKNOWN = new IntegerValue(null);

	public IntegerValue(long value) {
		super(Long.valueOf(value));
	}

	public IntegerValue(Long value) {
		super(value);
	}

	public static IntegerValue valueOf(long value) {
		return new IntegerValue(value);
	}

	public static IntegerValue valueOf(Long value) {
		return value == null ? UNKNOWN : new IntegerValue(value);
	}

	/** The given value read as an integer; null or unknown gives UNKNOWN. */
	public static IntegerValue valueOf(IValue value) {
		return value == null || value.isUnknown() ? UNKNOWN : new IntegerValue(value.longValue());
	}

	/** The value as Long, null when it is null or unknown. */
	public static Long parseLong(IValue value) {
		return value == null || value.isUnknown() ? null : Long.valueOf(value.longValue());
	}

	public DataType getDataType() {
		return DataType.INTEGER;
	}

	@Override
	public long longValue() {
		return ((Long) known()).longValue();
	}

	@Override
	public double doubleValue() {
		return longValue();
	}
}
