/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.text.StringEscape: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.text;

/**
 * Escaping of text for markup.
 */
public final class StringEscape {

	private StringEscape() {
	}

	/** Escapes &amp;, &lt;, &gt;, " and ' for HTML; null stays null. */
	public static String forHTML(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder result = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&':
				result.append("&amp;");
				break;
			case '<':
				result.append("&lt;");
				break;
			case '>':
				result.append("&gt;");
				break;
			case '"':
				result.append("&quot;");
				break;
			case '\'':
				result.append("&#39;");
				break;
			default:
				result.append(c);
			}
		}
		return result.toString();
	}
}
