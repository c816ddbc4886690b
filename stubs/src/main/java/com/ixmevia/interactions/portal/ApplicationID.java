/*
 * Stand-in for the host platform's class com.ixmevia.interactions.portal.ApplicationID: the host is not in this repository.
 */
package com.ixmevia.interactions.portal;

import com.ixmevia.interactions.foundation.Version;

import java.io.Serializable;

/** A project and version, written "name/version" (see {@link #valueOf}). */
public class ApplicationID implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;
	private final Version version;

	public ApplicationID(String name, Version version) {
		this.name = name;
		this.version = version;
	}

	/** Reads what {@link #toString()} writes; text without "/" is a name without version. */
	public static ApplicationID valueOf(String text) {
		int slash = text.lastIndexOf('/');
		if (slash < 0) {
			return new ApplicationID(text, null);
		}
		return new ApplicationID(text.substring(0, slash), Version.valueOf(text.substring(slash + 1)));
	}

	public String getName() {
		return name;
	}

	public Version getVersion() {
		return version;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ApplicationID && toString().equals(o.toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	@Override
	public String toString() {
		return version == null ? name : name + "/" + version.getString();
	}
}
