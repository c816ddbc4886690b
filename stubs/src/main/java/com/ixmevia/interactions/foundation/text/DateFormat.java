/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.text.DateFormat: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.text;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A fixed date format (thread-safe: each call formats with its own SimpleDateFormat).
 */
public final class DateFormat {

	public static final DateFormat DD_MM_YYYY_HH_MM = new DateFormat("dd-MM-yyyy HH:mm");
	public static final DateFormat ISO_TIME = new DateFormat("HH:mm:ss");

	private final String pattern;

	public DateFormat(String pattern) {
		this.pattern = pattern;
	}

	public String getPattern() {
		return pattern;
	}

	public String format(Date date) {
		return new SimpleDateFormat(pattern).format(date);
	}
}
