/*
 * Builds and maintains connections from a shared Properties object whose keys have the form
 * connection.<name>.<type>.<property>. The constructor scans the keys with the first model to find
 * the distinct connection names, then creates one Connection per name with one setting per model.
 * After that, creating connections, setting values and removing connections all write through to
 * the same Properties object. Ids come from a counter that only increases, and the TreeMap keeps
 * connections ordered by id.
 */
package com.ixmevia.plugin.dev.widget.settings.connection.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.SortedMap;
import java.util.TreeMap;

public class ConnectionManager {

    private final SortedMap<Integer, Connection> connections;

    private final List<ConnectionSettingModel> settingModels;

    private final Properties properties;

    /**
     * The next id to hand out; it is never decremented, so ids of removed connections are not
     * reused.
     */
    private int id = 0;

    private final ConnectionSetting switchSetting;

    private final ConnectionSettingModel switchModel;

    public ConnectionManager(List<ConnectionSettingModel> settingModels, Properties properties, ConnectionSettingModel switchModel) {
        this.connections = new TreeMap<>();
        this.settingModels = settingModels;
        this.switchModel = switchModel;
        this.properties = properties;
        if (switchModel != null) {
            this.switchSetting = new ConnectionSetting("switch", switchModel, this.properties);
        } else {
            this.switchSetting = null;
        }

        // get(0) throws if the model list is empty.
        ConnectionSettingModel defModel = settingModels.get(0);
        String type = defModel.getType();
        List<String> names = new ArrayList<>();
        // Properties gives no key order, so ids follow that iteration order. Keys
        // connection.main.db.url and connection.main.db.user both yield "main", and the second is
        // skipped by the names check.
        for (Object key : properties.keySet()) {
            String property = (String)key;
            String name = defModel.accept(type, property);
            if (name == null || names.contains(name)) {
                continue;
            }
            names.add(name);
            Connection connection = new Connection(this.id++, name);
            for (ConnectionSettingModel model : settingModels) {
                connection.addSetting(new ConnectionSetting(name, model, properties));
            }
            if (this.switchModel != null) {
                ConnectionSetting connectionSetting = new ConnectionSetting(name, switchModel, properties);
                // A condition is attached only when a value was determined for the switch setting
                // of this connection.
                if (connectionSetting.getValue() != null) {
                    connection.setCondition(connectionSetting, connectionSetting.getValue());
                }
            }
            this.connections.put(connection.getId(), connection);
        }
    }

    public Properties getProperties() {
        return this.properties;
    }

    public ConnectionSetting getSwitch() {
        // Null when the manager was built without a switch model.
        if (this.switchSetting != null) {
            return this.switchSetting;
        }
        return null;
    }

    public List<Connection> getConnections() {
        // A copy in id order, so callers cannot change the map.
        return new ArrayList<>(this.connections.values());
    }

    public Connection createNewConnection(String name, String conditionValue) {
        // Names are compared case-sensitively, and a duplicate throws before the id counter
        // advances.
        for (Connection c : this.connections.values()) {
            if (c.getName().equals(name)) {
                throw new IllegalArgumentException("Connection with name '" + name + "' already exists");
            }
        }

        Connection connection = new Connection(this.id++, name);
        for (ConnectionSettingModel model : this.settingModels) {
            connection.addSetting(new ConnectionSetting(name, model, this.properties));
        }

        this.connections.put(connection.getId(), connection);
        // A condition is set only when a switch model exists and a value was supplied;
        // setCondition also stores it in the properties.
        if (this.switchModel != null && conditionValue != null) {
            connection.setCondition(new ConnectionSetting(name, this.switchModel, this.properties), conditionValue);
        }
        return connection;
    }

    /**
     * Unknown ids are ignored. Only settings visible under the current condition can be matched,
     * and the first one with a matching property is updated.
     */
    public void setValue(Integer id, String property, String value) {
        Connection connection = this.connections.get(id);
        if (connection == null) {
            return;
        }
        for (ConnectionSetting setting : connection.getSettings()) {
            if (property.equals(setting.getModel().getProperty())) {
                setting.setValue(value);
                return;
            }
        }
    }

    public Connection getConnection(Integer id) {
        return this.connections.get(id);
    }

    public void removeConnection(Integer id) {
        Connection connection = this.connections.get(id);

        // getSettings filters by the condition, so the keys are taken from every model, hidden
        // settings included.
        for (ConnectionSettingModel model : this.settingModels) {
            this.properties.remove(model.getPropertyString(connection.getName()));
        }
        if (connection.getConditionSetting() != null) {
            // The condition key lives outside the models' keys, so it is removed separately.
            this.properties.remove(connection.getConditionSetting().getPropertyName());
        }
        this.connections.remove(id);
    }
}
