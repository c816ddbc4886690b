/*
 * Stand-in for the host platform's class com.ixmevia.web.shortcut.ShortcutManager: the host is not in this repository.
 */
package com.ixmevia.web.shortcut;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

import com.ixmevia.interactions.foundation.exception.InvalidArgumentException;
import com.ixmevia.interactions.foundation.exception.SysException;
import com.ixmevia.interactions.foundation.io.IResource;
import com.ixmevia.web.ProjectReference;

/**
 * The shortcuts of a properties resource: entries "shortcut.&lt;name&gt;.&lt;key&gt;" with the keys project, version,
 * flow, languageCode, ui, theme, channel and private (true/false). The resource is read again on each call.
 */
public class ShortcutManager implements IShortcutManager {

	private static final String PREFIX = "shortcut.";

	private final IResource resource;

	public ShortcutManager(IResource resource) {
		this.resource = resource;
	}

	private Properties read() {
		Properties p = new Properties();
		try (InputStream in = resource.asInputStream()) {
			p.load(in);
		} catch (Exception e) {
			throw new SysException("Cannot read the shortcuts from " + resource, e);
		}
		return p;
	}

	@Override
	public List<String> getShortcutNames() {
		TreeSet<String> names = new TreeSet<String>();
		for (String key : read().stringPropertyNames()) {
			int end = key.indexOf('.', PREFIX.length());
			if (key.startsWith(PREFIX) && end > PREFIX.length()) {
				names.add(key.substring(PREFIX.length(), end));
			}
		}
		return new ArrayList<String>(names);
	}

	@Override
	public ProjectReference getProjectRequest(String shortcutName) {
		Properties p = read();
		String prefix = PREFIX + shortcutName + ".";
		String project = p.getProperty(prefix + "project");
		if (project == null) {
			throw new InvalidArgumentException("Unknown shortcut: " + shortcutName);
		}
		ProjectReference ref = new ProjectReference(project);
		ref.setVersion(p.getProperty(prefix + "version"));
		ref.setFlow(p.getProperty(prefix + "flow"));
		ref.setLanguageCode(p.getProperty(prefix + "languageCode"));
		ref.setIxmeviaUI(p.getProperty(prefix + "ui"));
		ref.setTheme(p.getProperty(prefix + "theme"));
		ref.setChannel(p.getProperty(prefix + "channel"));
		ref.setPrivateAccess(Boolean.parseBoolean(p.getProperty(prefix + "private")));
		return ref;
	}

	/**
	 * The project reference of a shortcut.
	 *
	 * @param privateAccess when true, the reference may start flows that are not exposed, whatever the shortcut says
	 */
	public ProjectReference getProjectRequest(String shortcutName, boolean privateAccess) {
		ProjectReference ref = getProjectRequest(shortcutName);
		if (privateAccess) {
			ref.setPrivateAccess(true);
		}
		return ref;
	}
}
