package com.ixmevia.plugin.dev.controller.vaadin.controller;

import com.ixmevia.interactions.composer.ICompositeElement;
import com.ixmevia.web.ui.vaadin.controller.impl.AbstractContentController;
import com.ixmevia.web.ui.vaadin.engine.IVaadinEngine;
import com.vaadin.ui.AbstractLayout;
import com.vaadin.ui.CssLayout;
import com.vaadin.ui.Panel;

/**
 * Controller that has a <code>panel</code> with a <code>cssLayout</code> as content
 * 
 * 
 */
public class PanelController 
	extends AbstractContentController {

	/** the panel that the children are positioned in */
	private final Panel panel = new Panel();

	/**
	 * C'tor
	 * @param engine the engine
	 * @param element the element
	 */
	public PanelController(IVaadinEngine engine, ICompositeElement element) {
		super(engine, element);
		panel.addStyleName("light");
		// The panel fills the full height of its parent.
		panel.setHeight("100%");
		
		// Children are added to this CssLayout; getChildrenLayout relies on the content being an
		// AbstractLayout.
		panel.setContent(new CssLayout());
		
		super.setComponent(panel);
	}

	/**
	 * {@inheritDoc}
	 */
	public AbstractLayout getChildrenLayout() {
		return (AbstractLayout) panel.getContent();
	}
}
