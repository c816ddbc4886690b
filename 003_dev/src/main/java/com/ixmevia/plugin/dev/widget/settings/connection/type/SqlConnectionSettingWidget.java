/*
 * Declares the SQL connection panel, whose fields depend on a connection type chosen among jndi,
 * jdbc and odbc. Every model in the array is tagged with setVisibleForValue using one of those
 * three strings, and the constructor then registers a separate "type" model listing exactly those
 * values as the type switch. The jdbc group carries the URL, credentials, driver class and a set
 * of connection pool and validation options with preset defaults. The jndi group has only a lookup
 * name, and the odbc group has a database string plus its own credentials.
 */
package com.ixmevia.plugin.dev.widget.settings.connection.type;

import com.ixmevia.plugin.dev.widget.settings.connection.AbstractConnectionSettingWidget;
import com.ixmevia.plugin.dev.widget.settings.connection.model.ConnectionSettingModel;

/**
 * SQL connection settings widget.
 */
public class SqlConnectionSettingWidget extends AbstractConnectionSettingWidget {

    /**
     * Java requires the super call to come first, so the type switch can only be set afterwards,
     * at the end of the body.
     */
    public SqlConnectionSettingWidget() {
        // Each builder call returns the model, so visibility, masking and defaults can be chained.
        // Defaults are passed as strings: String.valueOf(8) gives "8", String.valueOf(-1L) gives
        // "-1", String.valueOf(true) gives "true", and String.valueOf("") gives the empty string
        // for the validation query. The keys username and password appear twice, once tagged jdbc
        // and once tagged odbc, so each pair belongs to a different type choice; the jndi fields
        // have no credentials. On both password models, masking is applied after the visibility
        // tag.
        super("Sql", new ConnectionSettingModel[] {
                new ConnectionSettingModel("sql", "jndi", "Jndi name", null).setVisibleForValue("jndi"),
                new ConnectionSettingModel("sql", "url", "JDBC Url",
                        "e.g. jdbc:h2:path//to//folder//DBNAME (H2) "
                                + "jdbc:oracle:thin:@dbserver:1521:mydb (Oracle), "
                                + "jdbc:jtds:sqlserver://DBSERVER:1433;databaseName=DB;instance=SQLEXPRESS (mssql)")
                        .setVisibleForValue("jdbc"),
                new ConnectionSettingModel("sql", "username", "Username", null).setVisibleForValue("jdbc"),
                new ConnectionSettingModel("sql", "password", "Password", "Password not shown for security reasons. Leaving this field empty will not change the already saved password.").setVisibleForValue("jdbc").asPasswordField(),
                new ConnectionSettingModel("sql", "driver", "Driver classname", "The driver classname (e.g. org.h2.Driver (H2), oracle.jdbc.driver.OracleDriver (Oracle), net.sourceforge.jtds.jdbc.Driver (MSSQL))").setVisibleForValue("jdbc"),
                new ConnectionSettingModel("sql", "poolInitialSize", "Connection pool initial size", "The initial number of connections that are created when the pool is started. Default 0.").setVisibleForValue("jdbc").setDefaultValue(String.valueOf(0)),
                new ConnectionSettingModel("sql", "poolMaxTotal", "Connection pool max size", "The maximum number of active connections that can be allocated from this pool at the same time, or negative for no limit. Default 8.").setVisibleForValue("jdbc").setDefaultValue(String.valueOf(8)),
                new ConnectionSettingModel("sql", "poolMaxIdle", "Connection pool max idle size", "The maximum number of connections that can remain idle in the pool, without extra ones being released, or negative for no limit. Default 8.").setVisibleForValue("jdbc").setDefaultValue(String.valueOf(8)),
                new ConnectionSettingModel("sql", "poolMinIdle", "Connection pool min idle size", "The minimum number of connections that can remain idle in the pool, without extra ones being created, or zero to create none. Default 0.").setVisibleForValue("jdbc").setDefaultValue(String.valueOf(0)),
                new ConnectionSettingModel("sql", "poolMaxWait", "Connection pool max wait time", "The maximum number of milliseconds that the pool will wait (when there are no available connections) for a connection to be returned before throwing an exception, or -1 to wait indefinitely. Default -1.").setVisibleForValue("jdbc").setDefaultValue(String.valueOf(-1L)),
                new ConnectionSettingModel("sql", "validationQuery", "Validation query", "The SQL query that will be used to validate connections from this pool before returning them to the caller. If specified, this query MUST be an SQL SELECT statement that returns at least one row. If not specified, connections will be validation by calling the isValid() method.").setVisibleForValue("jdbc").setDefaultValue(String.valueOf("")),
                new ConnectionSettingModel("sql", "validationQueryTimeout", "Validation query timeout", "The timeout in seconds before connection validation queries fail. If set to a positive value, this value is passed to the driver via the setQueryTimeout method of the Statement used to execute the validation query. Default no timeout.").setVisibleForValue("jdbc").setDefaultValue(String.valueOf(-1)),
                new ConnectionSettingModel("sql", "testOnBorrow", "Test on borrow", "The indication of whether objects will be validated before being borrowed from the pool. If the object fails to validate, it will be dropped from the pool, and we will attempt to borrow another. Default true.").setVisibleForValue("jdbc").setDefaultValue(String.valueOf(true)),
                new ConnectionSettingModel("sql", "testOnReturn", "Test on return", "The indication of whether objects will be validated before being returned to the pool. Default false.").setVisibleForValue("jdbc").setDefaultValue(String.valueOf(false)),
                new ConnectionSettingModel("sql", "testWhileIdle", "Test while idle", "The indication of whether objects will be validated by the idle object evictor (if any). If an object fails to validate, it will be dropped from the pool. Default false.").setVisibleForValue("jdbc").setDefaultValue(String.valueOf(false)),
                new ConnectionSettingModel("sql", "timeBetweenEvictionRunsMillis", "Time between eviction runs millis", "The number of milliseconds to sleep between runs of the idle object evictor thread. When non-positive, no idle object evictor thread will be run. Default -1.").setVisibleForValue("jdbc").setDefaultValue(String.valueOf(-1L)),
                new ConnectionSettingModel("sql", "numTestsPerEvictionRun", "Num tests per eviction run", "The number of objects to examine during each run of the idle object evictor thread (if any). Default 3.").setVisibleForValue("jdbc").setDefaultValue(String.valueOf(3)),
                new ConnectionSettingModel("sql", "minEvictableIdleTimeMillis", "Min evictable idle time millis", "The minimum amount of time an object may sit idle in the pool before it is eligable for eviction by the idle object evictor (if any). Default 1800000 = 30 * 60 * 1000.").setVisibleForValue("jdbc").setDefaultValue(String.valueOf(1800000L)),
                new ConnectionSettingModel("sql", "database", "Database", "The ODBC string").setVisibleForValue("odbc"),
                new ConnectionSettingModel("sql", "username", "Username", null).setVisibleForValue("odbc"),
                new ConnectionSettingModel("sql", "password", "Password", "Password not shown for security reasons. Leaving this field empty will not change the already saved password.").setVisibleForValue("odbc").asPasswordField()
        });

        // The switch is a model in the same "sql" group under the key "type", with its allowed
        // values given as an array. These three strings must match the setVisibleForValue tags
        // above character for character. A tag spelled differently, or a new type added on only
        // one side, would leave fields paired with no selectable choice.
        super.setTypeSwitch(new ConnectionSettingModel("sql", "type", "Type", null).setPossibleValues(new String[]{"jndi", "jdbc", "odbc"}));
    }
}
