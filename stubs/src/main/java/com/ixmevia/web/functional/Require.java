/*
 * Stand-in for the host platform's class com.ixmevia.web.functional.Require: the host is not in this repository.
 */
package com.ixmevia.web.functional;

import com.ixmevia.interactions.foundation.IValue;
import com.ixmevia.interactions.foundation.exception.InvalidArgumentException;

/** Argument checks; each failure throws an (unchecked) InvalidArgumentException with the formatted message. */
public final class Require {

	private Require() {
	}

	public static <T> T notNull(T value, String message) {
		if (value == null) {
			throw new InvalidArgumentException(message);
		}
		return value;
	}

	/** The value must be present and not unknown. */
	public static <T extends IValue> T known(T value, String message) {
		if (value == null || value.isUnknown()) {
			throw new InvalidArgumentException(message);
		}
		return value;
	}

	public static void isTrue(boolean condition, String format, Object... args) {
		if (!condition) {
			throw new InvalidArgumentException(String.format(format, args));
		}
	}

	public static Object instanceOf(Object value, Class<?> type) {
		return instanceOf(value, type, "Expected an instance of " + type.getName() + " but got "
				+ (value == null ? "null" : value.getClass().getName()));
	}

	public static Object instanceOf(Object value, Class<?> type, String message) {
		if (!type.isInstance(value)) {
			throw new InvalidArgumentException(message);
		}
		return value;
	}

	public static void equals(Object a, Object b, String format, Object... args) {
		if (a == null ? b != null : !a.equals(b)) {
			throw new InvalidArgumentException(String.format(format, args));
		}
	}

	public static void notNegative(long value, String format, Object... args) {
		if (value < 0) {
			throw new InvalidArgumentException(String.format(format, args));
		}
	}

	public static void lessOrEqual(int value, int limit, String format, Object... args) {
		if (value > limit) {
			throw new InvalidArgumentException(String.format(format, args));
		}
	}
}
