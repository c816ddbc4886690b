/*
 * Stand-in for the host platform's class com.ixmevia.web.ui.vaadin.controller.impl.generic.HorizontalGroupController: the host is not in this repository.
 */
package com.ixmevia.web.ui.vaadin.controller.impl.generic;

import com.ixmevia.interactions.composer.IContainer;
import com.ixmevia.web.ui.vaadin.component.HorizontalCssLayout;
import com.ixmevia.web.ui.vaadin.engine.IVaadinEngine;
import com.vaadin.ui.AbstractLayout;

/**
 * A container whose children stand side by side.
 */
public class HorizontalGroupController extends ContainerController {

	private static final long serialVersionUID = 1L;

	public HorizontalGroupController(IVaadinEngine engine, IContainer container) {
		super(engine, container);
	}

	@Override
	protected AbstractLayout createContentLayout() {
		return new HorizontalCssLayout();
	}
}
