/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.convert.Converter: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.convert;

import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.IListValue;
import com.ixmevia.interactions.foundation.IPrimitiveValue;
import com.ixmevia.interactions.foundation.types.AbstractValue;
import com.ixmevia.interactions.foundation.types.BinaryValue;
import com.ixmevia.interactions.foundation.types.BooleanValue;
import com.ixmevia.interactions.foundation.types.Currency;
import com.ixmevia.interactions.foundation.types.DateTimeValue;
import com.ixmevia.interactions.foundation.types.DateValue;
import com.ixmevia.interactions.foundation.types.EntityValue;
import com.ixmevia.interactions.foundation.types.IntegerValue;
import com.ixmevia.interactions.foundation.types.ListValue;
import com.ixmevia.interactions.foundation.types.NumberValue;
import com.ixmevia.interactions.foundation.types.Percentage;
import com.ixmevia.interactions.foundation.types.StringValue;

import java.util.Arrays;
import java.util.Collection;

/**
 * Turns input into typed values: through its delegate when it has one, else by reading the values'
 * own text forms (AbstractValue.parse). A null or blank input gives the type's unknown value.
 */
public class Converter {

	private final IConverterDelegate delegate;

	public Converter() {
		this(null);
	}

	public Converter(IConverterDelegate delegate) {
		this.delegate = delegate;
	}

	public IPrimitiveValue parse(Object value, DataType type) throws ConversionException {
		if (value == null || (value instanceof String && ((String) value).trim().isEmpty())) {
			return unknownFor(type);
		}
		if (value instanceof IPrimitiveValue && ((IPrimitiveValue) value).getDataType() == type) {
			return (IPrimitiveValue) value;
		}
		if (delegate != null) {
			return delegate.parse(value, type);
		}
		return AbstractValue.parse(String.valueOf(value), type);
	}

	/**
	 * Parses several inputs into a list: an array or collection gives one value per element, a text
	 * one value per line. Empty entries are skipped unless keepEmpty is set (they then become
	 * unknown values). Null gives an unknown list.
	 */
	public IListValue parseCollection(Object value, DataType type, boolean keepEmpty) throws ConversionException {
		if (value == null) {
			return ListValue.unknownFor(type);
		}
		Collection<?> items;
		if (value instanceof Collection) {
			items = (Collection<?>) value;
		} else if (value instanceof Object[]) {
			items = Arrays.asList((Object[]) value);
		} else {
			items = Arrays.asList(String.valueOf(value).split("\r?\n"));
		}
		ListValue result = new ListValue(type);
		for (Object item : items) {
			boolean empty = item == null || String.valueOf(item).trim().isEmpty();
			if (!empty || keepEmpty) {
				result.addValue(parse(item, type));
			}
		}
		return result;
	}

	/** The unknown value of the given type. */
	public static IPrimitiveValue unknownFor(DataType type) {
		if (type == DataType.STRING) {
			return StringValue.UNKNOWN;
		} else if (type == DataType.BOOLEAN) {
			return BooleanValue.UNKNOWN;
		} else if (type == DataType.INTEGER) {
			return IntegerValue.UNKNOWN;
		} else if (type == DataType.NUMBER) {
			return NumberValue.UNKNOWN;
		} else if (type == DataType.CURRENCY) {
			return Currency.UNKNOWN;
		} else if (type == DataType.PERCENTAGE) {
			return Percentage.UNKNOWN;
		} else if (type == DataType.DATE) {
			return DateValue.UNKNOWN;
		} else if (type == DataType.DATETIME) {
			return DateTimeValue.UNKNOWN;
		} else if (type == DataType.BINARY) {
			return BinaryValue.UNKNOWN;
		} else if (type == DataType.ENTITY) {
			return EntityValue.UNKNOWN;
		}
		throw new ConversionException("Unsupported data type: " + type);
	}
}
