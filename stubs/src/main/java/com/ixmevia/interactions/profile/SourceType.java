/*
 * Stand-in for the host platform's class com.ixmevia.interactions.profile.SourceType: the host is not in this repository.
 */
package com.ixmevia.interactions.profile;

/** Where the value of an attribute came from. */
public enum SourceType {
	UNKNOWN("Unknown"), USER("User"), SYSTEM("System"), DEFAULT("Default");

	private final String name;

	SourceType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
