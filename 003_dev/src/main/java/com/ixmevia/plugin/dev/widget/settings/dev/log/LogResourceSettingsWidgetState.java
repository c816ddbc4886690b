/*
 * Stores the log file location in the inherited settings properties.
 */
package com.ixmevia.plugin.dev.widget.settings.dev.log;

import com.ixmevia.plugin.dev.widget.settings.SettingsWidgetState;

public final class LogResourceSettingsWidgetState extends SettingsWidgetState {

    protected void setLogFileLocation(String file) {
        // Also writes the literal "file" under development.logresource; a null file makes
        // Properties.setProperty throw NullPointerException.
        getProperties().setProperty("development.logresource", "file");
        getProperties().setProperty("development.logresource.file.logfile", file);
    }

    protected String getLogFileLocation() {
        return getProperties().getProperty("development.logresource.file.logfile");
    }
}
