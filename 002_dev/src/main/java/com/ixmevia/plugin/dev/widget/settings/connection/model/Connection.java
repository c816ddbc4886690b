/*
 * A connection with a fixed numeric id, a name, its list of settings and an optional condition
 * setting. When a condition is present, getDisplayName appends it and getSettings returns only the
 * settings valid for its current value.
 */
package com.ixmevia.plugin.dev.widget.settings.connection.model;

import com.ixmevia.interactions.foundation.text.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class Connection {

    private ConnectionSetting conditionSetting;

    private final List<ConnectionSetting> settings;

    private final int id;

    private String name;

    public Connection(int id, String name) {
        this.settings = new ArrayList<>();
        // An empty name is rejected, so creating or loading a connection with an empty name
        // throws.
        if (StringUtil.isEmpty(name)) {
            throw new IllegalArgumentException("Name must not be empty");
        }
        this.id = id;
        this.name = name;
    }

    public void setCondition(ConnectionSetting conditionSetting, String value) {
        this.conditionSetting = conditionSetting;
        // ConnectionSetting.setValue also writes the value into the shared properties, so setting
        // a condition stores it.
        this.conditionSetting.setValue(value);
    }

    public ConnectionSetting getConditionSetting() {
        return this.conditionSetting;
    }

    public void addSetting(ConnectionSetting setting) {
        this.settings.add(setting);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public String getDisplayName() {
        if (this.conditionSetting != null) {
            // E.g. name "main", a condition described as "Type" with value "jdbc" gives "main
            // (Type: jdbc)".
            return this.name + " (" + this.conditionSetting.getModel().getDescription() + ": " + this.conditionSetting.getValue() + ")";
        }
        return this.name;
    }

    /**
     * Without a condition, the internal list itself is returned; with one, a new filtered list is
     * returned, so adding to it does not change the connection.
     */
    public List<ConnectionSetting> getSettings() {

        if (this.conditionSetting == null) {
            return this.settings;
        }

        List<ConnectionSetting> validSettings = new ArrayList<>();
        for (ConnectionSetting setting : this.settings) {
            if (setting.isValidFor(this.conditionSetting.getValue())) {
                validSettings.add(setting);
            }
        }
        return validSettings;
    }

    public int getId() {
        return this.id;
    }
}
