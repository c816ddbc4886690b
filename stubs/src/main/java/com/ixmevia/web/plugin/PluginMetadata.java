/*
 * Stand-in for the host platform's class com.ixmevia.web.plugin.PluginMetadata: the host is not in this repository.
 */
package com.ixmevia.web.plugin;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import com.ixmevia.interactions.foundation.Version;
import com.ixmevia.web.UrlBuilder;

/**
 * Plug-in metadata by id. Name and version come from the class-path resource
 * "META-INF/ixmevia/plugin-&lt;id&gt;.properties" (keys name, version) when it exists; else the name is the id and
 * the version 0.
 */
public class PluginMetadata implements IPluginMetadata {

	private final String id;
	private final String name;
	private final Version version;

	public PluginMetadata(String id) {
		this.id = id;
		Properties p = new Properties();
		InputStream in = PluginMetadata.class.getClassLoader().getResourceAsStream("META-INF/ixmevia/plugin-" + id + ".properties");
		if (in != null) {
			try {
				p.load(in);
				in.close();
			} catch (IOException e) {
				throw new IllegalStateException("Cannot read the metadata of plug-in " + id, e);
			}
		}
		this.name = p.getProperty("name", id);
		this.version = Version.valueOf(p.getProperty("version", "0"));
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Version getVersion() {
		return version;
	}

	@Override
	public String getDocumentationUrl(UrlBuilder urlBuilder) {
		return null;
	}

	@Override
	public String toString() {
		return id;
	}
}
