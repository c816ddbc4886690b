/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.FoundationVersion: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation;

/**
 * The version and edition of the running platform. The stand-in reads them from the system
 * properties "ixmevia.version" and "ixmevia.edition"; without them it names its own build
 * (the jar's implementation version, else "0.0") and the edition "stand-in".
 */
public final class FoundationVersion {

	public static final FoundationVersion VERSION = new FoundationVersion(
			System.getProperty("ixmevia.version", implementationVersion()), System.getProperty("ixmevia.edition", "stand-in"));

	/** Lines describing the build and the runtime it runs on. */
	public static final String[] BUILD_INFORMATION = { "version: " + VERSION.getString(), "edition: " + VERSION.getEdition(),
			"java: " + System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ")",
			"os: " + System.getProperty("os.name") + " " + System.getProperty("os.version") };

	private final String version;
	private final String edition;

	private FoundationVersion(String version, String edition) {
		this.version = version;
		this.edition = edition;
	}

	private static String implementationVersion() {
		Package p = FoundationVersion.class.getPackage();
		String v = p == null ? null : p.getImplementationVersion();
		return v != null ? v : "0.0";
	}

	public String getString() {
		return version;
	}

	public String getEdition() {
		return edition;
	}

	@Override
	public String toString() {
		return version + " (" + edition + ")";
	}
}
