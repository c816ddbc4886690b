/*
 * Holds one controller factory given at construction and returns it unchanged, so it can join
 * VaadinWidgetApplication's injected list of plugin factories.
 */
package com.ixmevia.plugin.dev.controller.vaadin;

import com.ixmevia.web.ui.vaadin.controller.IVaadinControllerFactory;

public class PluginDevVaadinFactory implements IPluginDevVaadinFactory {

	private final IVaadinControllerFactory factory;
	
	public PluginDevVaadinFactory(IVaadinControllerFactory factory) {
		this.factory = factory;
	}
	
	@Override
	public IVaadinControllerFactory getFactory() {
		return factory;
	}

}
