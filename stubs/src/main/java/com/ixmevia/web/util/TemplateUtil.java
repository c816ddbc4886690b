/*
 * Stand-in for the host platform's class com.ixmevia.web.util.TemplateUtil: the host is not in this repository.
 */
package com.ixmevia.web.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Fills text templates: each "${name}" becomes the value of name; names without a value stay as they are. */
public final class TemplateUtil {

	private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]+)\\}");

	private TemplateUtil() {
	}

	/** Reads the UTF-8 template, closes the stream and fills the template. */
	public static String readAndCloseTemplate(InputStream in, Map<String, String> values) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		return fill(new String(out.toByteArray(), "UTF-8"), values);
	}

	public static String fill(String template, Map<String, String> values) {
		Matcher m = PLACEHOLDER.matcher(template);
		StringBuffer result = new StringBuffer();
		while (m.find()) {
			String value = values.containsKey(m.group(1)) ? values.get(m.group(1)) : m.group();
			m.appendReplacement(result, Matcher.quoteReplacement(value == null ? "" : value));
		}
		m.appendTail(result);
		return result.toString();
	}
}
