/*
 * Stand-in for the host platform's class com.ixmevia.interactions.composer.model.ContentStyle: the host is not in this repository.
 */
package com.ixmevia.interactions.composer.model;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * How a container lays out its content, e.g. "aq-popup" or "table". {@link #valueOf(String)} hands out one shared
 * instance per name (also after deserialization), so styles may be compared with ==.
 */
public final class ContentStyle implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final ConcurrentMap<String, ContentStyle> STYLES = new ConcurrentHashMap<String, ContentStyle>();

	private final String name;

	private ContentStyle(final String name) {
		this.name = name;
	}

	/** The shared style of that name, or null for a null name. */
	public static ContentStyle valueOf(final String name) {
		if (name == null) {
			return null;
		}
		return STYLES.computeIfAbsent(name, ContentStyle::new);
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
