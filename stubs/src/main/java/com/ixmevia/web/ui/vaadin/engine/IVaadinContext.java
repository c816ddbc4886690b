/*
 * Stand-in for the host platform's class com.ixmevia.web.ui.vaadin.engine.IVaadinContext: the host is not in this repository.
 */
package com.ixmevia.web.ui.vaadin.engine;

import com.ixmevia.interactions.ds.ValueFormatDefinition;
import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.text.ILanguage;
import com.ixmevia.interactions.framework.renderer.IRuntimeKeyPrinter;
import com.ixmevia.web.UrlBuilder;
import com.ixmevia.web.config.PluginManager;
import com.vaadin.ui.Window;

import javax.servlet.http.Cookie;

/**
 * The surroundings a Vaadin rendering runs in: window, language, formats, URLs and the current request's
 * cookies.
 */
public interface IVaadinContext {

	Window getMainWindow();

	ILanguage getCurrentLanguage();

	ValueFormatDefinition getValueFormatDefinition(DataType type);

	/** The printer for runtime keys, or null when keys are used as they are. */
	IRuntimeKeyPrinter getRuntimeKeyPrinter();

	UrlBuilder getUrlBuilder();

	PluginManager getPluginManager();

	/** The request's cookie of that name, or null. */
	Cookie getCookie(String name);

	void addCookie(Cookie cookie);
}
