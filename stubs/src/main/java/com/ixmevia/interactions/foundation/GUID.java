/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.GUID: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation;

import java.io.Serializable;
import java.util.UUID;

/**
 * A global identifier: a text value, compared by that text.
 */
public final class GUID implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String value;

	private GUID(String value) {
		this.value = value;
	}

	/** The identifier with the given text; null gives null. */
	public static GUID valueOf(String value) {
		return value == null ? null : new GUID(value.trim());
	}

	public static GUID generate() {
		return new GUID(UUID.randomUUID().toString());
	}

	public String getValue() {
		return value;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof GUID && ((GUID) o).value.equals(value);
	}

	@Override
	public int hashCode() {
		return value.hashCode();
	}

	@Override
	public String toString() {
		return value;
	}
}
