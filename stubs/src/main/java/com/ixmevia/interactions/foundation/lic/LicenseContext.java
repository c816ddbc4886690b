/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.lic.LicenseContext: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.lic;

import com.ixmevia.interactions.portal.ApplicationMode;

/**
 * What a licence is checked against: the mode the application runs in.
 */
public final class LicenseContext {

	private final ApplicationMode mode;

	LicenseContext(ApplicationMode mode) {
		this.mode = mode;
	}

	public ApplicationMode getMode() {
		return mode;
	}
}
