/*
 * Stand-in for the host platform's class com.ixmevia.interactions.project.impl.XssSafeValueFormatter: the host is not in this repository.
 */
package com.ixmevia.interactions.project.impl;

import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.IPrimitiveValue;
import com.ixmevia.interactions.foundation.IValueFormatter;
import com.ixmevia.interactions.foundation.convert.ConversionException;
import com.ixmevia.interactions.foundation.types.StringValue;

import java.io.Serializable;

/** A formatter that escapes HTML markup in the text it reads, so parsed strings carry no markup. */
public class XssSafeValueFormatter implements IValueFormatter, Serializable {

	private static final long serialVersionUID = 1L;

	private final IValueFormatter formatter;

	public XssSafeValueFormatter(IValueFormatter formatter) {
		this.formatter = formatter;
	}

	@Override
	public IPrimitiveValue parse(String text, DataType type) throws ConversionException {
		IPrimitiveValue value = formatter.parse(text, type);
		if (type == DataType.STRING && !value.isUnknown()) {
			return new StringValue(escape(value.stringValue()));
		}
		return value;
	}

	@Override
	public String format(IPrimitiveValue value) {
		return formatter.format(value);
	}

	static String escape(String text) {
		StringBuilder b = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			switch (c) {
				case '<': b.append("&lt;"); break;
				case '>': b.append("&gt;"); break;
				case '&': b.append("&amp;"); break;
				case '"': b.append("&quot;"); break;
				case '\'': b.append("&#39;"); break;
				default: b.append(c);
			}
		}
		return b.toString();
	}
}
