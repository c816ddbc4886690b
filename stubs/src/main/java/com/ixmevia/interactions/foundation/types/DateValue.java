/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.types.DateValue: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.types;

import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.IValue;

import java.util.Date;

/**
 * A calendar date; its text form is yyyy-MM-dd.
 */
public class DateValue extends AbstractValue {

	private static final long serialVersionUID = 1L;

	public static final DateValue UNKNOWN = new DateValue(null);

	public DateValue(Date value) {
		super(value == null ? null : new Date(value.getTime()));
	}

	public static DateValue valueOf(Date value) {
		return value == null ? UNKNOWN : new DateValue(value);
	}

	/** Reads yyyy-MM-dd (a time part is accepted); null or empty gives UNKNOWN. */
	public static DateValue valueOf(String text) {
		return text == null || text.trim().isEmpty() ? UNKNOWN : new DateValue(parseDateText(text));
	}

	/** The value as Date, null when it is null or unknown. */
	public static Date parseDate(IValue value) {
		return value == null || value.isUnknown() ? null : value.dateValue();
	}

	public DataType getDataType() {
		return DataType.DATE;
	}

	@Override
	protected String format() {
		return formatDate((Date) value, DATE_PATTERN);
	}

	@Override
	public Date dateValue() {
		return new Date(((Date) known()).getTime());
	}
}
