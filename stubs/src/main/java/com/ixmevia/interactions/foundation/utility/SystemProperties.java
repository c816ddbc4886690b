/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.utility.SystemProperties: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.utility;

import java.io.File;

/**
 * Settings of the running platform. The home folder is named by the system property
 * {@value #HOME_FOLDER_PROPERTY} (else the environment variable IXMEVIA_HOME).
 */
public final class SystemProperties {

	public static final String HOME_FOLDER_PROPERTY = "ixmevia.home";

	private SystemProperties() {
	}

	/** The configured home folder; without a setting, the working directory. */
	public static File getIxmeviaHomeFolder() {
		String setting = getHomeSetting();
		return new File(setting != null ? setting : System.getProperty("user.dir")).getAbsoluteFile();
	}

	/** True when the setting names an existing directory. */
	public static boolean hasHomeDirectory() {
		String setting = getHomeSetting();
		return setting != null && new File(setting).isDirectory();
	}

	private static String getHomeSetting() {
		String setting = System.getProperty(HOME_FOLDER_PROPERTY);
		if (setting == null || setting.trim().isEmpty()) {
			setting = System.getenv("IXMEVIA_HOME");
		}
		return setting == null || setting.trim().isEmpty() ? null : setting.trim();
	}
}
