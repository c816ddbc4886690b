/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.Version: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation;

import com.ixmevia.interactions.foundation.exception.InvalidArgumentException;

import java.io.Serializable;

/**
 * A version "major[.minor[.patch]]": major and minor are numbers, the patch is any text (e.g.
 * "0.0.Trunk"). A version may carry a display label. Versions are ordered by major, minor, then
 * patch (numerically when both patches are numbers); equality is by the version text.
 */
public final class Version implements Comparable<Version>, Serializable {

	private static final long serialVersionUID = 1L;

	private final String string;
	private final int major;
	private final int minor;
	private final String patch;
	private final String label;

	private Version(String string, int major, int minor, String patch, String label) {
		this.string = string;
		this.major = major;
		this.minor = minor;
		this.patch = patch;
		this.label = label;
	}

	/** Reads "major[.minor[.patch]]"; other text throws InvalidArgumentException. */
	public static Version valueOf(String version) {
		return valueOf(version, null);
	}

	/** As valueOf(String), with a display label (may be null). */
	public static Version valueOf(String version, String label) {
		if (version == null) {
			throw new InvalidArgumentException("No version given");
		}
		String text = version.trim();
		String[] parts = text.split("\\.", 3);
		try {
			int major = Integer.parseInt(parts[0]);
			int minor = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
			String patch = parts.length > 2 ? parts[2] : null;
			if (major < 0 || minor < 0 || (patch != null && patch.isEmpty())) {
				throw new NumberFormatException(text);
			}
			return new Version(text, major, minor, patch, label);
		} catch (NumberFormatException e) {
			throw new InvalidArgumentException("Not a version: '" + version + "'", e);
		}
	}

	public int getMajor() {
		return major;
	}

	public int getMinor() {
		return minor;
	}

	/** The patch part, null when the version has none. */
	public String getPatch() {
		return patch;
	}

	/** The version text, as valueOf reads it. */
	public String getString() {
		return string;
	}

	/** The display label, null when there is none. */
	public String getLabel() {
		return label;
	}

	public int compareTo(Version other) {
		if (major != other.major) {
			return major < other.major ? -1 : 1;
		}
		if (minor != other.minor) {
			return minor < other.minor ? -1 : 1;
		}
		if (patch == null || other.patch == null) {
			return patch == other.patch ? 0 : patch == null ? -1 : 1;
		}
		if (patch.matches("\\d{1,9}") && other.patch.matches("\\d{1,9}")) {
			return Integer.compare(Integer.parseInt(patch), Integer.parseInt(other.patch));
		}
		return patch.compareTo(other.patch);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Version && ((Version) o).string.equals(string);
	}

	@Override
	public int hashCode() {
		return string.hashCode();
	}

	@Override
	public String toString() {
		return string;
	}
}
