/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.types.DateTimeValue: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.types;

import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.IValue;

import java.util.Date;

/**
 * A moment in time; its text form is ISO 8601 local time, yyyy-MM-ddTHH:mm:ss.
 */
public class DateTimeValue extends AbstractValue {

	private static final long serialVersionUID = 1L;

	public static final DateTimeValue UNKNOWN = new DateTimeValue(null);

	public DateTimeValue(Date value) {
		super(value == null ? null : new Date(value.getTime()));
	}

	public static DateTimeValue createNow() {
		return new DateTimeValue(new Date());
	}

	public static DateTimeValue valueOf(Date value) {
		return value == null ? UNKNOWN : new DateTimeValue(value);
	}

	/** Reads the ISO forms (with or without seconds, milliseconds, or time); null or empty gives UNKNOWN. */
	public static DateTimeValue valueOf(String text) {
		return text == null || text.trim().isEmpty() ? UNKNOWN : new DateTimeValue(parseDateText(text));
	}

	/** The value as Date, null when it is null or unknown. */
	public static Date parseDate(IValue value) {
		return DateValue.parseDate(value);
	}

	public DataType getDataType() {
		return DataType.DATETIME;
	}

	public DateTimeValue toDateTimeValue() {
		return this;
	}

	/** The ISO 8601 text, null when unknown. */
	public String toISO8601() {
		return stringValue();
	}

	@Override
	protected String format() {
		return formatDate((Date) value, DATETIME_PATTERN);
	}

	@Override
	public Date dateValue() {
		return new Date(((Date) known()).getTime());
	}
}
