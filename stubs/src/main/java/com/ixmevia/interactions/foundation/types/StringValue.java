/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.types.StringValue: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.types;

import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.IValue;
import com.ixmevia.interactions.foundation.IValueFormatter;
import com.ixmevia.interactions.foundation.text.IMultilingualText;

import java.util.Date;

/**
 * A text value. It may carry a name and a display text (a domain entry): the display text is then
 * what users see, the value what is stored and compared.
 */
public class StringValue extends AbstractValue {

	private static final long serialVersionUID = 1L;

	public static final StringValue UNKNOWN = new StringValue(null);

	private final String name;
	private final IMultilingualText displayText;

	public StringValue(String value) {
		this(null, null, value);
	}

	public StringValue(String name, IMultilingualText displayText, String value) {
		super(value);
		this.name = name;
		this.displayText = displayText;
	}

	/** The value with the given text; null gives UNKNOWN. */
	public static StringValue valueOf(String value) {
		return value == null ? UNKNOWN : new StringValue(value);
	}

	/** The text of a value, null when it is null or unknown. */
	public static String parseString(IValue value) {
		return value == null || value.isUnknown() ? null : value.stringValue();
	}

	public DataType getDataType() {
		return DataType.STRING;
	}

	public String getName() {
		return name;
	}

	public IMultilingualText getDisplayText() {
		return displayText;
	}

	@Override
	public String getDisplayValue(String languageCode, IValueFormatter formatter) {
		if (!isUnknown() && displayText != null) {
			String text = displayText.getValue(languageCode);
			if (text != null) {
				return text;
			}
		}
		return super.getDisplayValue(languageCode, formatter);
	}

	@Override
	public boolean booleanValue() {
		Boolean b = parseBooleanText((String) known());
		if (b == null) {
			throw cannotConvert("boolean");
		}
		return b.booleanValue();
	}

	@Override
	public long longValue() {
		return parseLongText((String) known());
	}

	@Override
	public double doubleValue() {
		return parseDoubleText((String) known());
	}

	@Override
	public Date dateValue() {
		return parseDateText((String) known());
	}
}
