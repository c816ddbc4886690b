/*
 * Stand-in for the host platform's class com.ixmevia.web.ui.vaadin.controller.IController: the host is not in this repository.
 */
package com.ixmevia.web.ui.vaadin.controller;

import com.ixmevia.interactions.composer.IElement;
import com.ixmevia.web.ui.vaadin.engine.VaadinEvent;
import com.vaadin.ui.Component;

/**
 * Shows one model element as a Vaadin component: built by {@link #init}, brought up to date with a newer
 * version of the element by {@link #update}, asked for the user's input by {@link #fillEvent}, and released
 * by {@link #destroy}.
 */
public interface IController {

	void init();

	void update(IElement element);

	void fillEvent(VaadinEvent event);

	Component getComponent();

	IElement getElement();

	void destroy();
}
