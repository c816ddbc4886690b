/*
 * Stand-in for the host platform's class com.ixmevia.interactions.project.impl.Language: the host is not in this repository.
 */
package com.ixmevia.interactions.project.impl;

import com.ixmevia.interactions.foundation.IValueFormatter;
import com.ixmevia.interactions.foundation.text.ILanguage;

import java.io.Serializable;
import java.util.Locale;

public class Language implements ILanguage, Serializable {

	private static final long serialVersionUID = 1L;

	private final String code;
	private final String name;
	private final Locale locale;
	private final IValueFormatter formatter;

	public Language(String code, String name, Locale locale, IValueFormatter formatter) {
		this.code = code;
		this.name = name;
		this.locale = locale;
		this.formatter = formatter;
	}

	@Override
	public String getCode() {
		return code;
	}

	@Override
	public String getName() {
		return name;
	}

	public Locale getLocale() {
		return locale;
	}

	@Override
	public IValueFormatter getDefaultFormatter() {
		return formatter;
	}

	@Override
	public String toString() {
		return code;
	}
}
