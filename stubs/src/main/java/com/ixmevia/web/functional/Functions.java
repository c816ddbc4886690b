/*
 * Stand-in for the host platform's class com.ixmevia.web.functional.Functions: the host is not in this repository.
 */
package com.ixmevia.web.functional;

import java.util.Locale;

import com.ixmevia.interactions.foundation.types.IntegerValue;

/** Common functions. Both pass null through. */
public final class Functions {

	public static final Function<String, String> TO_LOWERCASE = new Function<String, String>() {
		@Override
		public String apply(String x) {
			return x == null ? null : x.toLowerCase(Locale.ENGLISH);
		}
	};

	public static final Function<Long, IntegerValue> TO_INTEGER_VALUE = new Function<Long, IntegerValue>() {
		@Override
		public IntegerValue apply(Long x) {
			return x == null ? null : new IntegerValue(x.longValue());
		}
	};

	private Functions() {
	}
}
