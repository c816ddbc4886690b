/*
 * Stand-in for the host platform's class com.ixmevia.web.util.IxmeviaHomeUtil: the host is not in this repository.
 */
package com.ixmevia.web.util;

import com.ixmevia.interactions.foundation.utility.SystemProperties;

/** Paths relative to the ixmevia home folder. */
public final class IxmeviaHomeUtil {

	/** The prefix that stands for the home folder, e.g. "%ixmeviahome%/logs/ixmevia.log" (any case). */
	public static final String PREFIX = "%ixmeviahome%";

	private IxmeviaHomeUtil() {
	}

	/** Replaces a leading {@link #PREFIX} by the home folder's absolute path; other paths are returned as they are. */
	public static String replaceIxmeviaPrefixByHomeFolder(String path) {
		if (path == null || !path.toLowerCase().startsWith(PREFIX)) {
			return path;
		}
		return SystemProperties.getIxmeviaHomeFolder().getAbsolutePath() + path.substring(PREFIX.length());
	}
}
