/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.lic.InvalidLicenseException: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.lic;

/**
 * A licence key was not accepted, or does not allow what was asked.
 */
public class InvalidLicenseException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidLicenseException(String message) {
		super(message);
	}
}
