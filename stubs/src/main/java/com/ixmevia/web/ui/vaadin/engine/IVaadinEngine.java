/*
 * Stand-in for the host platform's class com.ixmevia.web.ui.vaadin.engine.IVaadinEngine: the host is not in this repository.
 */
package com.ixmevia.web.ui.vaadin.engine;

import com.ixmevia.interactions.composer.RuntimeKey;
import com.ixmevia.web.ui.vaadin.VaadinUISettings;
import com.ixmevia.web.ui.vaadin.controller.IVaadinControllerFactory;

/**
 * What the controllers see of the engine that renders a page with Vaadin.
 */
public interface IVaadinEngine {

	/** Sends the page's values and the given element as the user's action, then renders the next page. */
	void submit(RuntimeKey runtimeKey, boolean scrollToTop);

	/** Shows an error message to the user. */
	void error(String message);

	IVaadinContext getContext();

	IVaadinControllerFactory getControllerFactory();

	VaadinUISettings getVaadinUISettings();
}
