/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.report.Severity: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.report;

/**
 * How serious a message of an initialization report is, most serious first.
 */
public enum Severity {

	FATAL("Fatal"), ERROR("Error"), WARNING("Warning"), DEPRECATION("Deprecation"), INFO("Info");

	private final String name;

	private Severity(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
