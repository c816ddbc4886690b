/*
 * Shows a field as a list select that allows no empty selection, then hands it to the inherited
 * init for the rest of the setup.
 */
package com.ixmevia.plugin.dev.controller.vaadin.controller;

import com.ixmevia.interactions.composer.IField;
import com.ixmevia.web.ui.vaadin.controller.impl.AbstractSelectController;
import com.ixmevia.web.ui.vaadin.engine.IVaadinEngine;
import com.vaadin.ui.ListSelect;

public class ListController extends AbstractSelectController {
	
	
	
	public ListController(IVaadinEngine engine, IField field) {
        super(engine, field);
    }

    
    public void init() {
    	ListSelect listSelect = new ListSelect();
    	// With this off the list shows no empty choice.
    	listSelect.setNullSelectionAllowed(false);
        super.init(listSelect);
    }
}
