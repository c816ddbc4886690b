/*
 * Stand-in for the host platform's class com.ixmevia.interactions.portal.impl.PatternMask: the host is not in this repository.
 */
package com.ixmevia.interactions.portal.impl;

import com.ixmevia.interactions.foundation.IPrimitiveValue;
import com.ixmevia.interactions.foundation.text.ILanguage;
import com.ixmevia.interactions.foundation.text.IMultilingualText;
import com.ixmevia.interactions.foundation.text.MultilingualText;
import com.ixmevia.interactions.portal.IMaskCall;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A mask that puts the value, formatted for each language, in place of {0} in a pattern (e.g. "{0} EUR"). */
public class PatternMask implements IMaskCall {

	private final String pattern;
	private final List<ILanguage> languages;

	public PatternMask(String pattern, Collection<ILanguage> languages) {
		this.pattern = pattern;
		this.languages = new ArrayList<ILanguage>(languages);
	}

	@Override
	public IMultilingualText apply(IPrimitiveValue value) {
		MultilingualText text = new MultilingualText(pattern.replace("{0}", value.getDisplayValue(null, null)));
		for (ILanguage language : languages) {
			text.setValue(language.getCode(), pattern.replace("{0}", value.getDisplayValue(language.getCode(), language.getDefaultFormatter())));
		}
		return text;
	}

	@Override
	public String toString() {
		return pattern;
	}
}
