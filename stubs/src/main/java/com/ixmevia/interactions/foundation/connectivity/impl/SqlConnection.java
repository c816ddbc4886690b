/*
 * Part of the stand-in for the host platform's SQL connections: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.connectivity.impl;

import com.ixmevia.interactions.foundation.connectivity.ConnectionType;
import com.ixmevia.interactions.foundation.connectivity.IQuery;
import com.ixmevia.interactions.foundation.connectivity.ISqlConnection;
import com.ixmevia.interactions.foundation.exception.SysException;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Base of the SQL connections: each query opens a JDBC connection of its own (auto-commit) and
 * closes it when the query is closed.
 */
public abstract class SqlConnection implements ISqlConnection {

	private final String name;

	protected SqlConnection(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public ConnectionType getType() {
		return ConnectionType.SQL;
	}

	/** A fresh JDBC connection. */
	protected abstract Connection openConnection() throws SQLException;

	public IQuery createQuery(String sql) {
		return createQuery(sql, null);
	}

	public IQuery createQuery(String sql, String generatedKeyColumn) {
		Connection connection = null;
		try {
			connection = openConnection();
			return new JdbcQuery(connection, sql, generatedKeyColumn);
		} catch (SQLException e) {
			if (connection != null) {
				try {
					connection.close();
				} catch (SQLException ignored) {
					// the preparation error is reported
				}
			}
			throw new SysException("Unable to prepare query on connection " + name + ": " + sql, e);
		}
	}

	@Override
	public String toString() {
		return name;
	}
}
