/*
 * Stand-in for the host platform's class com.ixmevia.web.ui.vaadin.controller.LinkedVaadinControllerFactory: the host is not in this repository.
 */
package com.ixmevia.web.ui.vaadin.controller;

import com.ixmevia.interactions.composer.IElement;
import com.ixmevia.web.ui.vaadin.engine.IVaadinEngine;

import java.io.Serializable;
import java.util.List;

/**
 * A chain of factories: the first one that gives a controller for an element wins, the next link is asked
 * when a factory gives null.
 */
public class LinkedVaadinControllerFactory implements IVaadinControllerFactory, Serializable {

	private static final long serialVersionUID = 1L;

	private final IVaadinControllerFactory factory;
	private final IVaadinControllerFactory next;

	public LinkedVaadinControllerFactory(IVaadinControllerFactory factory, IVaadinControllerFactory next) {
		if (factory == null) {
			throw new IllegalArgumentException("factory is required");
		}
		this.factory = factory;
		this.next = next;
	}

	/**
	 * Chains the factories in list order in front of the fallback (which may be null). With an empty list
	 * the fallback itself is returned.
	 */
	public static IVaadinControllerFactory createFor(List<IVaadinControllerFactory> factories,
			IVaadinControllerFactory fallback) {
		IVaadinControllerFactory chain = fallback;
		for (int i = factories.size() - 1; i >= 0; i--) {
			chain = new LinkedVaadinControllerFactory(factories.get(i), chain);
		}
		return chain;
	}

	public IController getController(IVaadinEngine engine, IElement element) {
		IController controller = factory.getController(engine, element);
		if (controller == null && next != null) {
			controller = next.getController(engine, element);
		}
		return controller;
	}
}
