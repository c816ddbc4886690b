/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.text.LocaleUtil: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.text;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Checks of language codes.
 */
public final class LocaleUtil {

	private static final Set<String> LANGUAGES = new HashSet<String>(Arrays.asList(java.util.Locale.getISOLanguages()));
	private static final Set<String> COUNTRIES = new HashSet<String>(Arrays.asList(java.util.Locale.getISOCountries()));

	private LocaleUtil() {
	}

	/** True for an ISO 639 language code, optionally followed by "-" or "_" and an ISO 3166 country code ("en", "de-DE"). */
	public static boolean isValidCode(String code) {
		if (code == null) {
			return false;
		}
		String[] parts = code.split("[-_]", -1);
		if (parts.length > 2 || !LANGUAGES.contains(parts[0])) {
			return false;
		}
		return parts.length == 1 || COUNTRIES.contains(parts[1]);
	}
}
