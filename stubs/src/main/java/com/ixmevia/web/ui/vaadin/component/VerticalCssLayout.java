/*
 * Stand-in for the host platform's class com.ixmevia.web.ui.vaadin.component.VerticalCssLayout: the host is not in this repository.
 */
package com.ixmevia.web.ui.vaadin.component;

import com.vaadin.ui.CssLayout;

/**
 * A CSS layout that stacks its children one below the other (each in its own block).
 */
public class VerticalCssLayout extends CssLayout {

	private static final long serialVersionUID = 1L;

	public VerticalCssLayout() {
		addStyleName("aq-vertical");
	}
}
