/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.types.ListValue: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.types;

import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.IListValue;
import com.ixmevia.interactions.foundation.IPrimitiveValue;
import com.ixmevia.interactions.foundation.ISingleValue;
import com.ixmevia.interactions.foundation.convert.ConversionException;
import com.ixmevia.interactions.foundation.convert.Converter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * A list of values of one data type. An unknown list (unknownFor) holds no values until one is
 * added; an empty list made with a constructor is known.
 */
public class ListValue implements IListValue, Serializable {

	private static final long serialVersionUID = 1L;

	private final DataType dataType;
	private final List<IPrimitiveValue> values = new ArrayList<IPrimitiveValue>();
	private boolean unknown;

	public ListValue(DataType dataType) {
		this.dataType = dataType;
	}

	public ListValue(DataType dataType, IPrimitiveValue[] values) {
		this(dataType);
		addAll(values);
	}

	/** A list holding the one value, of the value's data type. */
	public ListValue(IPrimitiveValue value) {
		this(value.getDataType());
		addValue(value);
	}

	public static ListValue unknownFor(DataType dataType) {
		ListValue result = new ListValue(dataType);
		result.unknown = true;
		return result;
	}

	public void addValue(IPrimitiveValue value) {
		values.add(value);
		unknown = false;
	}

	public void addAll(IPrimitiveValue[] newValues) {
		for (IPrimitiveValue value : newValues) {
			addValue(value);
		}
	}

	public DataType getDataType() {
		return dataType;
	}

	public boolean isUnknown() {
		return unknown;
	}

	public boolean isSingleValue() {
		return false;
	}

	/** The only value; an empty list gives the type's unknown value, more values throw ConversionException. */
	public ISingleValue toSingleValue() {
		if (values.size() > 1) {
			throw new ConversionException("A list of " + values.size() + " values is not a single value");
		}
		return values.isEmpty() ? Converter.unknownFor(dataType) : values.get(0);
	}

	public IListValue toListValue() {
		return this;
	}

	public IPrimitiveValue[] getValues() {
		return values.toArray(new IPrimitiveValue[values.size()]);
	}

	public IPrimitiveValue[] getSortedValues() {
		IPrimitiveValue[] result = getValues();
		Arrays.sort(result);
		return result;
	}

	public int getValueCount() {
		return values.size();
	}

	public IPrimitiveValue getValueAt(int index) {
		return values.get(index);
	}

	public boolean isEmpty() {
		return values.isEmpty();
	}

	/** The values' texts joined by ", "; null when unknown. */
	public String stringValue() {
		if (unknown) {
			return null;
		}
		StringBuilder result = new StringBuilder();
		for (IPrimitiveValue value : values) {
			if (result.length() > 0) {
				result.append(", ");
			}
			result.append(value.stringValue());
		}
		return result.toString();
	}

	public boolean booleanValue() {
		return toSingleValue().booleanValue();
	}

	public long longValue() {
		return toSingleValue().longValue();
	}

	public int integerValue() {
		return toSingleValue().integerValue();
	}

	public double doubleValue() {
		return toSingleValue().doubleValue();
	}

	public Date dateValue() {
		return toSingleValue().dateValue();
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ListValue)) {
			return false;
		}
		ListValue other = (ListValue) o;
		return dataType == other.dataType && unknown == other.unknown && values.equals(other.values);
	}

	@Override
	public int hashCode() {
		return values.hashCode();
	}

	@Override
	public String toString() {
		return unknown ? "unknown list of " + dataType.getName() : "[" + stringValue() + "]";
	}
}
