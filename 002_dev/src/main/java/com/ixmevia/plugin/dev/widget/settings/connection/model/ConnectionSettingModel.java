/*
 * Describes one kind of connection setting: the type and property segments of its key, its labels,
 * and optional traits added through chained setters that return this. It also builds keys with
 * getPropertyString and extracts connection names from keys with accept, which is how
 * ConnectionManager finds existing connections.
 */
package com.ixmevia.plugin.dev.widget.settings.connection.model;

import java.util.Arrays;
import java.util.List;

public class ConnectionSettingModel {

    private final String property;

    private final String description;

    private final String explain;

    private final String type;

    private List<String> values;

    /**
     * When set, the setting is shown only for connections whose condition value matches.
     */
    private String conditionValue;

    private boolean longField = false;

    private boolean isPasswordField = false;

    private String defaultValue = null;

    public ConnectionSettingModel(String type, String property, String description, String explain) {
        this.property = property;
        this.description = description;
        this.explain = explain;
        this.type = type;
    }

    /**
     * Stores a fixed-size list view over the arguments.
     */
    public ConnectionSettingModel setPossibleValues(String... values) {
        this.values = Arrays.asList(values);
        return this;
    }


    public ConnectionSettingModel setVisibleForValue(String value) {
        this.conditionValue = value;
        return this;
    }

    public ConnectionSettingModel setLongField() {
        this.longField = true;
        return this;
    }

    public ConnectionSettingModel asPasswordField() {
        this.isPasswordField = true;
        return this;
    }

    public boolean isLongField() {
        return this.longField;
    }

    public boolean isPasswordField() {
        return this.isPasswordField;
    }

    public List<String> getValues() {
        return this.values;
    }

    public String getConditionValue() {
        return this.conditionValue;
    }

    public String getType() {
        return this.type;
    }

    public String getProperty() {
        return this.property;
    }

    public String getDescription() {
        return this.description;
    }

    public String getExplain() {
        return this.explain;
    }

    /**
     * Without a condition the setting is valid for every value. A null argument is invalid once a
     * condition is set, and matching ignores case, so "JDBC" matches "jdbc".
     */
    public boolean isValidFor(String conditionValue) {
        if (this.conditionValue == null) {
            return true;
        }
        return this.conditionValue.equalsIgnoreCase(conditionValue);
    }

    public String getPropertyString(String name) {
        return "connection." + name + "." + this.type + "." + this.property;
    }

    /**
     * Returns the name segment when the key starts with "connection.", has at least four
     * dot-separated segments and its third segment equals validType. E.g. "connection.main.db.url"
     * with "db" gives "main", while "connection.main.ldap.url" gives null. This model's own
     * property is not checked.
     */
    public String accept(String validType, String property) {
        if (!property.startsWith("connection.")) {
            return null;
        }
        String[] temp = property.split("\\.");
        if (temp.length < 4) {
            return null;
        }

        String setting = temp[2];
        if (!setting.equals(validType)) {
            return null;
        }

        return temp[1];
    }

    /**
     * @return the default value
     */
    public String getDefaultValue() {
        return this.defaultValue;
    }

    /**
     * @param defaultValue the default value to set
     */
    public ConnectionSettingModel setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }
}
