/*
 * Stand-in for the host platform's class com.ixmevia.web.ui.vaadin.controller.IVaadinControllerFactory: the host is not in this repository.
 */
package com.ixmevia.web.ui.vaadin.controller;

import com.ixmevia.interactions.composer.IElement;
import com.ixmevia.web.ui.vaadin.engine.IVaadinEngine;

/**
 * Chooses the controller for an element; null means this factory does not handle the element.
 */
public interface IVaadinControllerFactory {

	IController getController(IVaadinEngine engine, IElement element);
}
