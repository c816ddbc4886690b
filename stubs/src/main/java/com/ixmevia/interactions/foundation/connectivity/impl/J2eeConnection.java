/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.connectivity.impl.J2eeConnection: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.connectivity.impl;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * A SQL connection over a DataSource (e.g. one found in JNDI).
 */
public class J2eeConnection extends SqlConnection {

	private final DataSource dataSource;

	public J2eeConnection(String name, DataSource dataSource) {
		super(name);
		this.dataSource = dataSource;
	}

	public DataSource getDataSource() {
		return dataSource;
	}

	@Override
	protected Connection openConnection() throws SQLException {
		return dataSource.getConnection();
	}
}
