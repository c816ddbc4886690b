/*
 * Stand-in for the host platform's class com.ixmevia.web.shortcut.IShortcutManager: the host is not in this repository.
 */
package com.ixmevia.web.shortcut;

import java.util.List;

import com.ixmevia.web.IProjectReference;

/** Knows the shortcuts: named project references, started by "start/&lt;name&gt;". */
public interface IShortcutManager {

	/** The shortcut names, sorted, in a new list the caller may change. */
	List<String> getShortcutNames();

	/** The project reference of a shortcut; InvalidArgumentException for an unknown name. */
	IProjectReference getProjectRequest(String shortcutName);
}
