/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.lic.Reader: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.lic;

/**
 * Reads licence keys. The stand-in holds no means to verify a key, so it accepts none.
 */
public final class Reader {

	private Reader() {
	}

	/** Always throws InvalidLicenseException: the stand-in accepts no licence key. */
	public static License accept(String key) throws InvalidLicenseException {
		throw new InvalidLicenseException(key == null ? "No licence key given" : "The licence key is not accepted");
	}
}
