/*
 * Stand-in for the host platform's class com.ixmevia.interactions.project.impl.ValueFormatter: the host is not in this repository.
 */
package com.ixmevia.interactions.project.impl;

import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.IPrimitiveValue;
import com.ixmevia.interactions.foundation.IValueFormatter;
import com.ixmevia.interactions.foundation.convert.ConversionException;
import com.ixmevia.interactions.foundation.convert.Converter;
import com.ixmevia.interactions.foundation.types.AbstractValue;
import com.ixmevia.interactions.foundation.types.BooleanValue;
import com.ixmevia.interactions.foundation.types.Currency;
import com.ixmevia.interactions.foundation.types.DateTimeValue;
import com.ixmevia.interactions.foundation.types.DateValue;
import com.ixmevia.interactions.foundation.types.IntegerValue;
import com.ixmevia.interactions.foundation.types.NumberValue;
import com.ixmevia.interactions.foundation.types.Percentage;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Formats and reads values with the patterns of its value formats: java.text decimal patterns for
 * numbers, date patterns for dates, "true,on;false,off" lists for booleans (the first word is the
 * one written). Types without a format use the values' own text forms.
 */
public class ValueFormatter implements IValueFormatter, Serializable {

	private static final long serialVersionUID = 1L;

	private final Map<String, ValueFormat> formats = new HashMap<String, ValueFormat>();

	public ValueFormatter(ValueFormat... formats) {
		for (ValueFormat format : formats) {
			this.formats.put(format.getType().toLowerCase(), format);
		}
	}

	private ValueFormat getFormat(DataType type) {
		return formats.get(type.getName());
	}

	@Override
	public String format(IPrimitiveValue value) {
		if (value.isUnknown()) {
			return "";
		}
		ValueFormat format = getFormat(value.getDataType());
		DataType type = value.getDataType();
		if (format == null) {
			return value.stringValue();
		} else if (type == DataType.INTEGER) {
			return decimal(format).format(value.longValue());
		} else if (type == DataType.NUMBER || type == DataType.CURRENCY || type == DataType.PERCENTAGE) {
			return decimal(format).format(value.doubleValue());
		} else if (type == DataType.DATE || type == DataType.DATETIME) {
			return new SimpleDateFormat(format.getPattern(), format.getLocale()).format(value.dateValue());
		} else if (type == DataType.BOOLEAN) {
			return words(format, value.booleanValue())[0];
		}
		return value.stringValue();
	}

	@Override
	public IPrimitiveValue parse(String text, DataType type) throws ConversionException {
		ValueFormat format = getFormat(type);
		if (text == null || (type != DataType.STRING && text.trim().isEmpty())) {
			return Converter.unknownFor(type);
		}
		if (format == null) {
			return AbstractValue.parse(text, type);
		}
		String t = text.trim();
		if (type == DataType.INTEGER) {
			return new IntegerValue(number(format, t).longValue());
		} else if (type == DataType.NUMBER) {
			return new NumberValue(number(format, t).doubleValue());
		} else if (type == DataType.CURRENCY) {
			return new Currency(number(format, t).doubleValue());
		} else if (type == DataType.PERCENTAGE) {
			return new Percentage(number(format, t).doubleValue());
		} else if (type == DataType.DATE || type == DataType.DATETIME) {
			SimpleDateFormat dateFormat = new SimpleDateFormat(format.getPattern(), format.getLocale());
			dateFormat.setLenient(false);
			ParsePosition position = new ParsePosition(0);
			Date date = dateFormat.parse(t, position);
			if (date == null || position.getIndex() != t.length()) {
				return AbstractValue.parse(t, type);
			}
			return type == DataType.DATE ? new DateValue(date) : new DateTimeValue(date);
		} else if (type == DataType.BOOLEAN) {
			for (String word : words(format, true)) {
				if (word.equalsIgnoreCase(t)) {
					return BooleanValue.TRUE;
				}
			}
			for (String word : words(format, false)) {
				if (word.equalsIgnoreCase(t)) {
					return BooleanValue.FALSE;
				}
			}
		}
		return AbstractValue.parse(t, type);
	}

	private static DecimalFormat decimal(ValueFormat format) {
		return new DecimalFormat(format.getPattern(), DecimalFormatSymbols.getInstance(format.getLocale()));
	}

	private static Number number(ValueFormat format, String text) {
		ParsePosition position = new ParsePosition(0);
		Number n = decimal(format).parse(text, position);
		if (n == null || position.getIndex() != text.length()) {
			throw new ConversionException("Not a number in the format " + format.getPattern() + ": '" + text + "'");
		}
		return n;
	}

	private static String[] words(ValueFormat format, boolean value) {
		String[] lists = format.getPattern().split(";");
		String list = value ? lists[0] : (lists.length > 1 ? lists[1] : "false");
		return list.split(",");
	}
}
