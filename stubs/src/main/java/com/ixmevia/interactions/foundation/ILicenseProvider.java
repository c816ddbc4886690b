/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.ILicenseProvider: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation;

import com.ixmevia.interactions.foundation.exception.AppException;

/**
 * Gives the licence key of the installation.
 */
public interface ILicenseProvider {

	boolean hasLicenseKey();

	/** The key; AppException when there is none or it cannot be had. */
	LicenseKey getLicenseKey() throws AppException;
}
