/*
 * Stand-in for the host platform's class com.ixmevia.web.plugin.IPluginMetadata: the host is not in this repository.
 */
package com.ixmevia.web.plugin;

import com.ixmevia.interactions.foundation.Version;
import com.ixmevia.web.UrlBuilder;

/** What the platform knows about an installed plug-in; plug-ins publish one as a Spring bean. */
public interface IPluginMetadata {

	String getId();

	String getName();

	Version getVersion();

	/** The plug-in's documentation URL, or null when there is none. */
	String getDocumentationUrl(UrlBuilder urlBuilder);
}
