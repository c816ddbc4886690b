/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.utility.EqualsUtil: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.utility;

/**
 * Null-safe equality.
 */
public final class EqualsUtil {

	private EqualsUtil() {
	}

	public static boolean equals(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}
}
