/*
 * Shows the inherited table controller's table five rows at a time, setting that page length after
 * initialisation and again after every update.
 */
package com.ixmevia.plugin.dev.controller.vaadin.controller;

import com.ixmevia.interactions.composer.IContainer;
import com.ixmevia.interactions.composer.IElement;
import com.ixmevia.web.ui.vaadin.engine.IVaadinEngine;

public class PublisherClientWidgetTableController extends NewTableController {
	
	public PublisherClientWidgetTableController(IVaadinEngine engine, IContainer element) {
		super(engine, element);
	}
	
	@Override
	public void init() {
		super.init();
		this.setPageLength();
	}
		
	private void setPageLength() {
		this.getTable().setPageLength(5);
	}
	
	@Override
	public void update(IElement element) {
		super.update(element);
		// Reapplied after super.update so the page length of five holds whatever the inherited
		// update did.
		this.getTable().setPageLength(5);
	}
}
