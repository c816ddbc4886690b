/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.types.BooleanValue: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.types;

import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.IValue;

/**
 * A true/false value.
 */
public class BooleanValue extends AbstractValue {

	private static final long serialVersionUID = 1L;

	public static final BooleanValue TRUE = new BooleanValue(true);
	public static final BooleanValue FALSE = new BooleanValue(false);
	public static final BooleanValue UNKNOWN = new BooleanValue(null);

	public BooleanValue(boolean value) {
		super(Boolean.valueOf(value));
	}

	public BooleanValue(Boolean value) {
		super(value);
	}

	public static BooleanValue valueOf(boolean value) {
		return value ? TRUE : FALSE;
	}

	public static BooleanValue valueOf(Boolean value) {
		return value == null ? UNKNOWN : valueOf(value.booleanValue());
	}

	/** Reads true/false (also yes/no, on/off, 1/0); null, empty or other text gives UNKNOWN. */
	public static BooleanValue valueOf(String text) {
		return text == null ? UNKNOWN : valueOf(parseBooleanText(text));
	}

	/** The value as Boolean, null when it is null or unknown. */
	public static Boolean parseBoolean(IValue value) {
		return value == null || value.isUnknown() ? null : Boolean.valueOf(value.booleanValue());
	}

	public DataType getDataType() {
		return DataType.BOOLEAN;
	}

	@Override
	public boolean booleanValue() {
		return ((Boolean) known()).booleanValue();
	}
}
