/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.types.AbstractValue: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.types;

import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.IListValue;
import com.ixmevia.interactions.foundation.IPrimitiveValue;
import com.ixmevia.interactions.foundation.ISingleValue;
import com.ixmevia.interactions.foundation.IValueFormatter;
import com.ixmevia.interactions.foundation.convert.ConversionException;
import com.ixmevia.interactions.foundation.convert.Converter;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Objects;

/**
 * Base of the single values: holds the given value object, or null for an unknown value. Values
 * of the same class are equal when their value objects are.
 */
public abstract class AbstractValue implements IPrimitiveValue, Serializable {

	private static final long serialVersionUID = 1L;

	static final String DATE_PATTERN = "yyyy-MM-dd";
	static final String DATETIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";
	private static final String[] DATE_PATTERNS = { "yyyy-MM-dd'T'HH:mm:ss.SSS", DATETIME_PATTERN, "yyyy-MM-dd HH:mm:ss",
			"yyyy-MM-dd'T'HH:mm", DATE_PATTERN };

	protected final Object value;

	protected AbstractValue(Object value) {
		this.value = value;
	}

	public boolean isUnknown() {
		return value == null;
	}

	public boolean isSingleValue() {
		return true;
	}

	public ISingleValue toSingleValue() {
		return this;
	}

	public IListValue toListValue() {
		return isUnknown() ? ListValue.unknownFor(getDataType()) : new ListValue(getDataType(), new IPrimitiveValue[] { this });
	}

	public String stringValue() {
		return value == null ? null : format();
	}

	/** The text form of the known value. */
	protected String format() {
		return String.valueOf(value);
	}

	public boolean booleanValue() {
		throw cannotConvert("boolean");
	}

	public long longValue() {
		throw cannotConvert("integer");
	}

	public int integerValue() {
		long l = longValue();
		if (l < Integer.MIN_VALUE || l > Integer.MAX_VALUE) {
			throw new ConversionException("Value out of integer range: " + l);
		}
		return (int) l;
	}

	public double doubleValue() {
		throw cannotConvert("number");
	}

	public Date dateValue() {
		throw cannotConvert("date");
	}

	public String getDisplayValue(String languageCode, IValueFormatter formatter) {
		if (isUnknown()) {
			return "";
		}
		return formatter != null ? formatter.format(this) : stringValue();
	}

	/** The value object, or ConversionException when the value is unknown. */
	protected final Object known() {
		if (value == null) {
			throw new ConversionException("The " + getDataType().getName() + " value is unknown");
		}
		return value;
	}

	protected final ConversionException cannotConvert(String target) {
		known();
		return new ConversionException("Cannot convert " + getDataType().getName() + " value '" + stringValue() + "' to " + target);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public int compareTo(IPrimitiveValue other) {
		boolean unknown = isUnknown();
		boolean otherUnknown = other.isUnknown();
		if (unknown || otherUnknown) {
			return unknown == otherUnknown ? 0 : unknown ? -1 : 1;
		}
		if (other.getClass() == getClass() && value instanceof Comparable) {
			return ((Comparable) value).compareTo(((AbstractValue) other).value);
		}
		return stringValue().compareTo(other.stringValue());
	}

	@Override
	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass() && Objects.deepEquals(value, ((AbstractValue) o).value);
	}

	@Override
	public int hashCode() {
		return value instanceof byte[] ? Arrays.hashCode((byte[]) value) : Objects.hashCode(value);
	}

	@Override
	public String toString() {
		return isUnknown() ? "unknown " + getDataType().getName() : stringValue();
	}

	/**
	 * Reads the text form of a value of the given type (the form stringValue gives; booleans also
	 * as yes/no, on/off, 1/0). Null or blank text gives the type's unknown value; other text that
	 * does not fit the type throws ConversionException.
	 */
	public static IPrimitiveValue parse(String text, DataType type) {
		if (text == null || (type != DataType.STRING && text.trim().isEmpty())) {
			return Converter.unknownFor(type);
		}
		if (type == DataType.STRING) {
			return new StringValue(text);
		} else if (type == DataType.BOOLEAN) {
			Boolean b = parseBooleanText(text);
			if (b == null) {
				throw new ConversionException("Not a boolean: '" + text + "'");
			}
			return BooleanValue.valueOf(b.booleanValue());
		} else if (type == DataType.INTEGER) {
			return new IntegerValue(parseLongText(text));
		} else if (type == DataType.NUMBER) {
			return new NumberValue(parseDoubleText(text));
		} else if (type == DataType.CURRENCY) {
			return new Currency(parseDoubleText(text));
		} else if (type == DataType.PERCENTAGE) {
			return new Percentage(parseDoubleText(text));
		} else if (type == DataType.DATE) {
			return new DateValue(parseDateText(text));
		} else if (type == DataType.DATETIME) {
			return new DateTimeValue(parseDateText(text));
		} else if (type == DataType.BINARY) {
			return BinaryValue.valueOf(text);
		} else if (type == DataType.ENTITY) {
			return EntityValue.valueOf(text.trim());
		}
		throw new ConversionException("Unsupported data type: " + type);
	}

	static String formatDouble(double d) {
		return Double.isNaN(d) || Double.isInfinite(d) ? Double.toString(d) : BigDecimal.valueOf(d).toPlainString();
	}

	static String formatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/** Parses the ISO forms yyyy-MM-dd, yyyy-MM-ddTHH:mm[:ss[.SSS]] and yyyy-MM-dd HH:mm:ss. */
	static Date parseDateText(String text) {
		String t = text.trim();
		for (String pattern : DATE_PATTERNS) {
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			format.setLenient(false);
			ParsePosition position = new ParsePosition(0);
			Date date = format.parse(t, position);
			if (date != null && position.getIndex() == t.length()) {
				return date;
			}
		}
		throw new ConversionException("Not a date: '" + text + "'");
	}

	static double parseDoubleText(String text) {
		try {
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			throw new ConversionException("Not a number: '" + text + "'", e);
		}
	}

	static long parseLongText(String text) {
		try {
			return Long.parseLong(text.trim());
		} catch (NumberFormatException e) {
			throw new ConversionException("Not an integer: '" + text + "'", e);
		}
	}

	/** Reads true/false (also yes/no, on/off, 1/0), case ignored; null for other text. */
	static Boolean parseBooleanText(String text) {
		String t = text.trim().toLowerCase();
		if (t.equals("true") || t.equals("yes") || t.equals("on") || t.equals("1")) {
			return Boolean.TRUE;
		}
		if (t.equals("false") || t.equals("no") || t.equals("off") || t.equals("0")) {
			return Boolean.FALSE;
		}
		return null;
	}

	static long integralLong(double d, AbstractValue v) {
		if (d != Math.rint(d) || Double.isInfinite(d)) {
			throw v.cannotConvert("integer");
		}
		return (long) d;
	}
}
