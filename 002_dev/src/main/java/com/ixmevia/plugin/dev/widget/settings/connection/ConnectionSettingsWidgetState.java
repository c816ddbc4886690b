/*
 * Settings widget state that also holds the ConnectionManager, which stays null until the
 * connection widget creates it on its first composition.
 */
package com.ixmevia.plugin.dev.widget.settings.connection;

import com.ixmevia.plugin.dev.widget.settings.SettingsWidgetState;
import com.ixmevia.plugin.dev.widget.settings.connection.model.ConnectionManager;

public class ConnectionSettingsWidgetState extends SettingsWidgetState {

    private ConnectionManager manager;

    public ConnectionManager getManager() {
        return this.manager;
    }

    public void setManager(ConnectionManager manager) {
        this.manager = manager;
    }
}
