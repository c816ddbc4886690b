/*
 * Stand-in for the host platform's MVC extension manager (an implementation of IMvcExtensionManager): the host
 * is not in this repository.
 */
package com.ixmevia.web.ui.mvc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the registered scripts and style sheets in registration order, each once.
 */
public class MvcExtensionManager implements IMvcExtensionManager {

	private final List<String> scripts = new ArrayList<String>();
	private final List<String> styleSheets = new ArrayList<String>();

	public synchronized void registerJs(String path) {
		if (!scripts.contains(path)) {
			scripts.add(path);
		}
	}

	public synchronized void registerCss(String path) {
		if (!styleSheets.contains(path)) {
			styleSheets.add(path);
		}
	}

	public synchronized List<String> getScripts() {
		return Collections.unmodifiableList(new ArrayList<String>(scripts));
	}

	public synchronized List<String> getStyleSheets() {
		return Collections.unmodifiableList(new ArrayList<String>(styleSheets));
	}
}
