/*
 * Stand-in for the host platform's class com.ixmevia.web.communication.BasicHttpConnection: the host is not in this repository.
 */
package com.ixmevia.web.communication;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import com.ixmevia.interactions.foundation.connectivity.impl.HttpConnection;

/** An HTTP connection that sends HTTP basic authentication with each request. */
public class BasicHttpConnection extends HttpConnection {

	private final String username;
	private final String password;

	public BasicHttpConnection(String name, String url, String username, String password) {
		super(name, url);
		this.username = username;
		this.password = password;
	}

	public String getUsername() {
		return username;
	}

	@Override
	protected void authenticate(HttpURLConnection connection) throws IOException {
		String credentials = (username == null ? "" : username) + ":" + (password == null ? "" : password);
		connection.setRequestProperty("Authorization",
				"Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
	}
}
