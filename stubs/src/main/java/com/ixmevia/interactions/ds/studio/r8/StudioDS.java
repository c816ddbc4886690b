/*
 * Stand-in for the host platform's class com.ixmevia.interactions.ds.studio.r8.StudioDS: the host is not in this repository.
 */
package com.ixmevia.interactions.ds.studio.r8;

import com.ixmevia.interactions.foundation.Version;
import com.ixmevia.interactions.foundation.connectivity.ISoapConnection;
import com.ixmevia.interactions.foundation.connectivity.impl.HttpConnection;
import com.ixmevia.interactions.foundation.connectivity.impl.HttpSoapConnection;
import com.ixmevia.interactions.portal.ds.IPortalEngineDS;
import com.ixmevia.web.config.IIxmeviaEngineConfiguration;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * A project source on a studio server. Creating one contacts the server for real (it asks for the
 * current identity); a server that cannot be reached or refuses makes creation throw IOException.
 */
public class StudioDS implements IPortalEngineDS {

	private static final String CONNECTION_NAME = "management-service";

	private final IIxmeviaEngineConfiguration configuration;
	private final Version exportVersion;
	private final ISoapConnection connection;
	private final String identity;

	private StudioDS(IIxmeviaEngineConfiguration configuration, Version exportVersion, ISoapConnection connection, String identity) {
		this.configuration = configuration;
		this.exportVersion = exportVersion;
		this.connection = connection;
		this.identity = identity;
	}

	public static IPortalEngineDS createWithBasicAuthentication(IIxmeviaEngineConfiguration configuration, Version exportVersion, String url,
			final String username, final String password) throws IOException {
		HttpConnection http = new HttpConnection(CONNECTION_NAME, url) {
			@Override
			protected void authenticate(HttpURLConnection request) {
				String credentials = (username == null ? "" : username) + ":" + (password == null ? "" : password);
				request.setRequestProperty("Authorization",
						"Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
			}
		};
		return createWithCustomConnection(configuration, exportVersion, new HttpSoapConnection(http));
	}

	/** Uses the platform's default credentials, as far as the JDK's HTTP client offers them. */
	public static IPortalEngineDS createWithNltmDefaultAuthentication(IIxmeviaEngineConfiguration configuration, Version exportVersion,
			String url) throws IOException {
		return createWithCustomConnection(configuration, exportVersion, new HttpSoapConnection(new HttpConnection(CONNECTION_NAME, url)));
	}

	public static IPortalEngineDS createWithCustomConnection(IIxmeviaEngineConfiguration configuration, Version exportVersion,
			ISoapConnection connection) throws IOException {
		String identity = new IxmeviaStudioClient(connection).getCurrentIdentity();
		return new StudioDS(configuration, exportVersion, connection, identity);
	}

	public IIxmeviaEngineConfiguration getConfiguration() {
		return configuration;
	}

	public Version getExportVersion() {
		return exportVersion;
	}

	public ISoapConnection getConnection() {
		return connection;
	}

	/** The identity the server reported when this source was created. */
	public String getIdentity() {
		return identity;
	}
}
