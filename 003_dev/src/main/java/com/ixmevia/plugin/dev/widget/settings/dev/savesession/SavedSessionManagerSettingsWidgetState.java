/*
 * Typed accessors over the inherited properties. The session store type is kept under
 * "development.sessionstore" and the file directory under "development.sessionstore.file.dir", so
 * the settings widget reads and writes these two keys only.
 */
package com.ixmevia.plugin.dev.widget.settings.dev.savesession;

import com.ixmevia.plugin.dev.widget.settings.SettingsWidgetState;

/**
 * State object for {@link SavedSessionManagerSettingsWidget}.
 */
public final class SavedSessionManagerSettingsWidgetState extends SettingsWidgetState {

	protected String getSessionManagerTypeName() {

		return getProperties().getProperty("development.sessionstore");
	}

	protected void setSessionManagerTypeName(String type) {

		getProperties().setProperty("development.sessionstore", type);
	}

	protected void setFileDirectory(String dir) {

		getProperties().setProperty("development.sessionstore.file.dir", dir);
	}

	protected String getFileDirectory() {

		return getProperties().getProperty("development.sessionstore.file.dir");
	}

}
