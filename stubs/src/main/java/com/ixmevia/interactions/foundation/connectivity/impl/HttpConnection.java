/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.connectivity.impl.HttpConnection: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.connectivity.impl;

import com.ixmevia.interactions.foundation.connectivity.ConnectionType;
import com.ixmevia.interactions.foundation.connectivity.IConnection;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * A named HTTP connection to a URL, without authentication of its own. Subclasses that
 * authenticate override {@link #authenticate(HttpURLConnection)}.
 */
public class HttpConnection implements IConnection {

	private static final int CONNECT_TIMEOUT_MILLIS = 10000;
	private static final int READ_TIMEOUT_MILLIS = 60000;

	private final String name;
	private final String url;

	public HttpConnection(String name, String url) {
		this.name = name;
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public ConnectionType getType() {
		return ConnectionType.HTTP;
	}

	/** Opens a connection to the URL (not yet connected) with the authentication of this connection. */
	public HttpURLConnection open() throws IOException {
		if (url == null) {
			throw new IOException("Connection " + name + " has no URL");
		}
		URLConnection connection = new URL(url).openConnection();
		if (!(connection instanceof HttpURLConnection)) {
			throw new IOException("Not an HTTP URL: " + url);
		}
		HttpURLConnection http = (HttpURLConnection) connection;
		http.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
		http.setReadTimeout(READ_TIMEOUT_MILLIS);
		authenticate(http);
		return http;
	}

	/** Adds this connection's authentication to a request; the plain connection adds none. */
	protected void authenticate(HttpURLConnection connection) throws IOException {
	}

	@Override
	public String toString() {
		return name + " (" + url + ")";
	}
}
