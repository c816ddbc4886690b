/*
 * Exposes one controller factory, which VaadinWidgetApplication collects, orders and chains ahead
 * of its default.
 */
package com.ixmevia.plugin.dev.controller.vaadin;

import com.ixmevia.web.ui.vaadin.controller.IVaadinControllerFactory;

public interface IPluginDevVaadinFactory {

	IVaadinControllerFactory getFactory();
}
