/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.text.MultilingualText: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.text;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * A default text (used for every language without its own text) plus texts per language code.
 */
public class MultilingualText implements IMultilingualText, Serializable {

	private static final long serialVersionUID = 1L;

	private String defaultText;
	private final Map<String, String> texts = new LinkedHashMap<String, String>();

	public MultilingualText() {
	}

	public MultilingualText(String defaultText) {
		this.defaultText = defaultText;
	}

	public String getDefaultText() {
		return defaultText;
	}

	public void setDefaultText(String defaultText) {
		this.defaultText = defaultText;
	}

	/** Sets the text for one language. */
	public void setValue(String languageCode, String text) {
		texts.put(languageCode, text);
	}

	public String getValue(String languageCode) {
		String text = texts.get(languageCode);
		return text != null ? text : defaultText;
	}

	public String getValue(String languageCode, String fallbackLanguageCode) {
		String text = texts.get(languageCode);
		if (text == null) {
			text = texts.get(fallbackLanguageCode);
		}
		return text != null ? text : defaultText;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof MultilingualText && Objects.equals(defaultText, ((MultilingualText) o).defaultText)
				&& texts.equals(((MultilingualText) o).texts);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(defaultText) * 31 + texts.hashCode();
	}

	/** The default text; without one the first language's text, else "". */
	@Override
	public String toString() {
		if (defaultText != null) {
			return defaultText;
		}
		return texts.isEmpty() ? "" : String.valueOf(texts.values().iterator().next());
	}
}
