/*
 * Stand-in for the host platform's class com.ixmevia.interactions.composer.model.PresentationStyle: the host is not in this repository.
 */
package com.ixmevia.interactions.composer.model;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * A rendering hint on an element, e.g. "aq-full-height" or "sort". {@link #valueOf(String)} hands out one shared
 * instance per name (also after deserialization), so styles may be compared with ==.
 */
public final class PresentationStyle implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final ConcurrentMap<String, PresentationStyle> STYLES = new ConcurrentHashMap<String, PresentationStyle>();

	private final String name;

	private PresentationStyle(final String name) {
		this.name = name;
	}

	/** The shared style of that name, or null for a null name. */
	public static PresentationStyle valueOf(final String name) {
		if (name == null) {
			return null;
		}
		return STYLES.computeIfAbsent(name, PresentationStyle::new);
	}

	public String getName() {
		return name;
	}

	private Object readResolve() throws ObjectStreamException {
		return valueOf(name);
	}

	@Override
	public String toString() {
		return name;
	}
}
