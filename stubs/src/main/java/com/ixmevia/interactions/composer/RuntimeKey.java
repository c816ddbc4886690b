/*
 * Stand-in for the host platform's class com.ixmevia.interactions.composer.RuntimeKey: the host is not in this repository.
 */
package com.ixmevia.interactions.composer;

import java.io.Serializable;

/**
 * Identifies one element instance within a page; equal when the key strings are equal.
 */
public final class RuntimeKey implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String keyString;

	public RuntimeKey(final String keyString) {
		if (keyString == null) {
			throw new IllegalArgumentException("A runtime key needs a key string");
		}
		this.keyString = keyString;
	}

	public String getKeyString() {
		return keyString;
	}

	@Override
	public boolean equals(final Object other) {
		return other instanceof RuntimeKey && keyString.equals(((RuntimeKey) other).keyString);
	}

	@Override
	public int hashCode() {
		return keyString.hashCode();
	}

	@Override
	public String toString() {
		return keyString;
	}
}
