/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.LicenseKey: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation;

/**
 * A licence key as a licence provider hands it out: its name and key text. The stand-in's
 * providers never hand one out.
 */
public final class LicenseKey {

	private final String name;
	private final String key;

	public LicenseKey(String name, String key) {
		this.name = name;
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public String getKey() {
		return key;
	}

	@Override
	public String toString() {
		return name;
	}
}
