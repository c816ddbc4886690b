/*
 * Stand-in for the host platform's class com.ixmevia.interactions.ds.studio.r8.StudioLicenseProvider: the host is not in this repository.
 */
package com.ixmevia.interactions.ds.studio.r8;

import com.ixmevia.interactions.foundation.ILicenseProvider;
import com.ixmevia.interactions.foundation.LicenseKey;
import com.ixmevia.interactions.foundation.connectivity.ISoapConnection;
import com.ixmevia.interactions.foundation.exception.AppException;

import java.io.IOException;

/**
 * Licence provider of a studio server. The stand-in hands out no licence key: hasLicenseKey() is
 * false and getLicenseKey() refuses, after contacting the server for real so that an unreachable
 * server is reported as such.
 */
public class StudioLicenseProvider implements ILicenseProvider {

	private final ISoapConnection connection;

	private StudioLicenseProvider(ISoapConnection connection) {
		this.connection = connection;
	}

	public static StudioLicenseProvider createWithCustomConnection(ISoapConnection connection) {
		return new StudioLicenseProvider(connection);
	}

	public boolean hasLicenseKey() {
		return false;
	}

	public LicenseKey getLicenseKey() throws AppException {
		try {
			new IxmeviaStudioClient(connection).getCurrentIdentity();
		} catch (IOException e) {
			throw new AppException("Unable to retrieve a licence key from the studio at " + connection.getName() + ": " + e.getMessage(), e);
		}
		throw new AppException("The studio licence provider of this stand-in hands out no licence key");
	}
}
