/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.text.ILanguage: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.text;

import com.ixmevia.interactions.foundation.IValueFormatter;

/**
 * A language of a project: its code (e.g. "en-GB"), name and the formatter for its values.
 */
public interface ILanguage {

	String getCode();

	String getName();

	IValueFormatter getDefaultFormatter();
}
