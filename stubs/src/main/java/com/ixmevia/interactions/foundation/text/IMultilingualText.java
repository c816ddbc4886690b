/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.text.IMultilingualText: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.text;

/**
 * A text with translations per language code.
 */
public interface IMultilingualText {

	/** The text for the language, else the default text; null when there is neither. */
	String getValue(String languageCode);

	/** The text for the language, else for the fallback language, else the default text. */
	String getValue(String languageCode, String fallbackLanguageCode);
}
