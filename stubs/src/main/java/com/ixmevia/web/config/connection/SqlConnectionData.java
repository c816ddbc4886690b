/*
 * Stand-in for the host platform's class com.ixmevia.web.config.connection.SqlConnectionData: the host is not in this repository.
 */
package com.ixmevia.web.config.connection;

import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import com.ixmevia.interactions.foundation.exception.SysException;
import com.ixmevia.web.util.PropertiesEncryptor;

/**
 * The settings of one SQL connection, read from the entries "connection.&lt;name&gt;.sql.&lt;key&gt;" of the
 * properties: type (jndi, jdbc or odbc), jndi, url, driver, username, password (may be encrypted), database, and
 * the pool keys. A missing pool key takes the default the connection settings widget offers.
 */
public class SqlConnectionData {

	private final String name;
	private final Properties properties;

	public SqlConnectionData(String name, Properties properties) {
		this.name = name;
		this.properties = properties;
	}

	private String get(String key) {
		String value = properties.getProperty("connection." + name + ".sql." + key);
		return value == null || value.trim().isEmpty() ? null : value.trim();
	}

	private int getInt(String key, int defaultValue) {
		String value = get(key);
		return value == null ? defaultValue : Integer.parseInt(value);
	}

	private long getLong(String key, long defaultValue) {
		String value = get(key);
		return value == null ? defaultValue : Long.parseLong(value);
	}

	private boolean getBoolean(String key, boolean defaultValue) {
		String value = get(key);
		return value == null ? defaultValue : Boolean.parseBoolean(value);
	}

	public String getName() {
		return name;
	}

	/** jndi, jdbc or odbc; with no type set, jndi when a JNDI name is set, else jdbc. */
	public String getType() {
		String type = get("type");
		return type != null ? type : get("jndi") != null ? "jndi" : "jdbc";
	}

	public boolean isJndi() {
		return "jndi".equalsIgnoreCase(getType());
	}

	public String getJndiName() {
		return get("jndi");
	}

	/** Looks the JNDI name up. */
	public DataSource getJndiDataSource() {
		try {
			return (DataSource) new InitialContext().lookup(getJndiName());
		} catch (NamingException e) {
			throw new SysException("Cannot look up the data source '" + getJndiName() + "' of connection " + name, e);
		}
	}

	public String getUrl() {
		return get("url");
	}

	public String getDriver() {
		return get("driver");
	}

	public String getUsername() {
		return get("username");
	}

	/** The password in clear text. */
	public String getPassword() {
		return PropertiesEncryptor.decryptValue(get("password"));
	}

	/** The ODBC database string. */
	public String getDatabase() {
		return get("database");
	}

	public int getPoolInitialSize() {
		return getInt("poolInitialSize", 0);
	}

	public int getPoolMaxTotal() {
		return getInt("poolMaxTotal", 8);
	}

	public int getPoolMaxIdle() {
		return getInt("poolMaxIdle", 8);
	}

	public int getPoolMinIdle() {
		return getInt("poolMinIdle", 0);
	}

	public long getPoolMaxWait() {
		return getLong("poolMaxWait", -1L);
	}

	/** Never null; empty when none is set. */
	public String getValidationQuery() {
		String value = get("validationQuery");
		return value == null ? "" : value;
	}

	public int getValidationQueryTimeout() {
		return getInt("validationQueryTimeout", -1);
	}

	public boolean isTestOnBorrow() {
		return getBoolean("testOnBorrow", true);
	}

	public boolean isTestOnReturn() {
		return getBoolean("testOnReturn", false);
	}

	public boolean isTestWhileIdle() {
		return getBoolean("testWhileIdle", false);
	}

	public long getTimeBetweenEvictionRunsMillis() {
		return getLong("timeBetweenEvictionRunsMillis", -1L);
	}

	public int getNumTestsPerEvictionRun() {
		return getInt("numTestsPerEvictionRun", 3);
	}

	public long getMinEvictableIdleTimeMillis() {
		return getLong("minEvictableIdleTimeMillis", 1800000L);
	}
}
