/*
 * Stand-in for the host platform's class com.ixmevia.web.ui.mvc.IMvcExtensionManager: the host is not in this repository.
 */
package com.ixmevia.web.ui.mvc;

/**
 * Bean where plug-ins register the scripts and style sheets the MVC pages load, as web resource paths.
 */
public interface IMvcExtensionManager {

	void registerJs(String path);

	void registerCss(String path);
}
