/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.lic.License: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.lic;

/**
 * An accepted licence (Reader.accept gives none in the stand-in). It allows no feature.
 */
public final class License {

	private final String name;

	License(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** Throws InvalidLicenseException: the licence does not allow the aggregate full-text search. */
	public void checkAggregateFullTextAllowed(LicenseContext context) throws InvalidLicenseException {
		throw new InvalidLicenseException("Licence " + name + " does not allow the aggregate full-text search");
	}
}
