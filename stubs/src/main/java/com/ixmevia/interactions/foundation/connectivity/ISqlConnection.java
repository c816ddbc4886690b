/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.connectivity.ISqlConnection: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.connectivity;

/**
 * A connection to a database. Each query holds its own JDBC connection until it is closed.
 */
public interface ISqlConnection extends IConnection {

	/** A query with "?" parameters, bound in order by the query's setters. */
	IQuery createQuery(String sql);

	/** As createQuery(String); the named generated key column is read back by IQuery.getIdentity(). */
	IQuery createQuery(String sql, String generatedKeyColumn);
}
