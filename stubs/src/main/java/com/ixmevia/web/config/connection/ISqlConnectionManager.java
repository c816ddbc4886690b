/*
 * Stand-in for the host platform's class com.ixmevia.web.config.connection.ISqlConnectionManager: the host is not in this repository.
 */
package com.ixmevia.web.config.connection;

import com.ixmevia.interactions.foundation.connectivity.ConnectionType;
import com.ixmevia.interactions.foundation.connectivity.ISqlConnection;

/** Knows the configured connections and opens the SQL ones. */
public interface ISqlConnectionManager {

	/** The names of the configured connections of a type, sorted. */
	String[] getConnectionNames(ConnectionType type);

	/** The settings of a configured SQL connection; InvalidArgumentException for an unknown name. */
	SqlConnectionData getSqlConnectionData(String name);

	/** The SQL connection of that name; InvalidArgumentException for an unknown name. */
	ISqlConnection getSqlConnection(String name);
}
