/*
 * Part of the stand-in for the host platform's SQL connections: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.connectivity.impl;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * A SQL connection to a JDBC URL with user and password, through DriverManager.
 */
public class JdbcConnection extends SqlConnection {

	private final String url;
	private final String username;
	private final String password;

	public JdbcConnection(String name, String url, String username, String password) {
		super(name);
		this.url = url;
		this.username = username;
		this.password = password;
	}

	public String getUrl() {
		return url;
	}

	@Override
	protected Connection openConnection() throws SQLException {
		return DriverManager.getConnection(url, username, password);
	}
}
