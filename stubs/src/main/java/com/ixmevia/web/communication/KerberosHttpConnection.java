/*
 * Stand-in for the host platform's class com.ixmevia.web.communication.KerberosHttpConnection: the host is not in this repository.
 */
package com.ixmevia.web.communication;

import com.ixmevia.interactions.foundation.connectivity.impl.HttpConnection;

/**
 * An HTTP connection meant for Kerberos authentication, with the default credentials or with the given domain, user
 * and password. The stand-in does not negotiate Kerberos: it asks the server for real, without credentials, so a
 * server that demands Kerberos answers 401 and the call reports that failure.
 */
public class KerberosHttpConnection extends HttpConnection {

	private final String domain;
	private final String username;
	private final String password;

	/** Uses the default credentials. */
	public KerberosHttpConnection(String name, String url) {
		this(name, url, null, null, null);
	}

	public KerberosHttpConnection(String name, String url, String domain, String username, String password) {
		super(name, url);
		this.domain = domain;
		this.username = username;
		this.password = password;
	}

	public String getDomain() {
		return domain;
	}

	public String getUsername() {
		return username;
	}

	/** Whether own credentials were given (else the default credentials are meant). */
	public boolean hasCredentials() {
		return username != null && password != null;
	}
}
