/*
 * Stand-in for the host platform's class com.ixmevia.web.config.connection.ConfigurableConnectionManager: the host is not in this repository.
 */
package com.ixmevia.web.config.connection;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

import org.springframework.jdbc.datasource.DriverManagerDataSource;

import com.ixmevia.interactions.foundation.connectivity.ConnectionType;
import com.ixmevia.interactions.foundation.connectivity.ISqlConnection;
import com.ixmevia.interactions.foundation.connectivity.impl.J2eeConnection;
import com.ixmevia.interactions.foundation.exception.InvalidArgumentException;

/**
 * The connections configured in the entries "connection.&lt;name&gt;.&lt;type&gt;.&lt;key&gt;" of the ixmevia
 * properties (type: sql, http, soap, email, resource...). SQL connections are real JDBC connections: over the
 * JNDI data source or over the driver and URL. The properties are read on each call, so saved changes count.
 */
public class ConfigurableConnectionManager implements ISqlConnectionManager {

	private final Properties properties;
	private final Map<String, ISqlConnection> connections = new ConcurrentHashMap<String, ISqlConnection>();

	public ConfigurableConnectionManager(Properties properties) {
		this.properties = properties;
	}

	/** The sorted names of the connections of that type in the properties. */
	public static String[] getConnectionNames(Properties properties, ConnectionType type) {
		String typeName = String.valueOf(type).toLowerCase(Locale.ENGLISH);
		TreeSet<String> names = new TreeSet<String>();
		for (String key : properties.stringPropertyNames()) {
			String[] parts = key.split("\\.");
			if (parts.length >= 4 && "connection".equals(parts[0]) && typeName.equals(parts[2])) {
				names.add(parts[1]);
			}
		}
		return names.toArray(new String[names.size()]);
	}

	@Override
	public String[] getConnectionNames(ConnectionType type) {
		return getConnectionNames(properties, type);
	}

	@Override
	public SqlConnectionData getSqlConnectionData(String name) {
		if (!Arrays.asList(getConnectionNames(ConnectionType.SQL)).contains(name)) {
			throw new InvalidArgumentException("No SQL connection named '" + name + "' is configured");
		}
		return new SqlConnectionData(name, properties);
	}

	/** The connection of that name, made once and then kept. */
	@Override
	public ISqlConnection getSqlConnection(String name) {
		ISqlConnection connection = connections.get(name);
		if (connection == null) {
			connection = new J2eeConnection(name, createDataSource(getSqlConnectionData(name)));
			connections.put(name, connection);
		}
		return connection;
	}

	private static DataSource createDataSource(SqlConnectionData data) {
		if (data.isJndi()) {
			return data.getJndiDataSource();
		}
		if (!"jdbc".equalsIgnoreCase(data.getType()) || data.getUrl() == null) {
			throw new InvalidArgumentException("SQL connection '" + data.getName() + "' of type " + data.getType()
					+ " has no JDBC URL");
		}
		DriverManagerDataSource ds = new DriverManagerDataSource(data.getUrl(), data.getUsername(), data.getPassword());
		if (data.getDriver() != null) {
			ds.setDriverClassName(data.getDriver());
		}
		return ds;
	}
}
