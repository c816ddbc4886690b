/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.lic.LicenseUtil: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.lic;

import com.ixmevia.interactions.portal.ApplicationMode;

/**
 * Licence helpers.
 */
public final class LicenseUtil {

	private LicenseUtil() {
	}

	public static LicenseContext createContext(ApplicationMode mode) {
		return new LicenseContext(mode);
	}
}
