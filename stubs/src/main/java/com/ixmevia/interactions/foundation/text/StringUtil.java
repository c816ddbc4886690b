/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.text.StringUtil: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.text;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Small text helpers.
 */
public final class StringUtil {

	private StringUtil() {
	}

	/** True for null or text of only whitespace. */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().isEmpty();
	}

	public static boolean notEmpty(String s) {
		return !isEmpty(s);
	}

	/** Null-safe equality. */
	public static boolean equal(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/** Trimmed and lower case, for comparing names; null stays null. */
	public static String normalize(String s) {
		return s == null ? null : s.trim().toLowerCase(Locale.ROOT);
	}

	/** Replaces every occurrence of find (literal text); null text stays null. */
	public static String replaceInString(String s, String find, String replacement) {
		if (s == null || find == null || find.isEmpty()) {
			return s;
		}
		return s.replace(find, replacement == null ? "" : replacement);
	}

	/** Splits at every occurrence of the literal separator, keeping empty parts; null gives no parts. */
	public static String[] split(String s, String separator) {
		if (s == null) {
			return new String[0];
		}
		if (separator == null || separator.isEmpty()) {
			return new String[] { s };
		}
		List<String> parts = new ArrayList<String>();
		int start = 0;
		int index;
		while ((index = s.indexOf(separator, start)) >= 0) {
			parts.add(s.substring(start, index));
			start = index + separator.length();
		}
		parts.add(s.substring(start));
		return parts.toArray(new String[parts.size()]);
	}

	/** Replaces each {i} in the pattern by parameters[i]. */
	public static String insertParameters(String pattern, String[] parameters) {
		String result = pattern;
		if (result != null && parameters != null) {
			for (int i = 0; i < parameters.length; i++) {
				result = result.replace("{" + i + "}", String.valueOf(parameters[i]));
			}
		}
		return result;
	}

	public static int createHashCode(String s) {
		return s == null ? 0 : s.hashCode();
	}
}
