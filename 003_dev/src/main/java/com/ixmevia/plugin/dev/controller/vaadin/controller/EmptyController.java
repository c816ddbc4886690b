package com.ixmevia.plugin.dev.controller.vaadin.controller;

import com.ixmevia.interactions.composer.IElement;
import com.ixmevia.web.ui.vaadin.controller.impl.AbstractController;
import com.ixmevia.web.ui.vaadin.engine.IVaadinEngine;
import com.ixmevia.web.ui.vaadin.engine.VaadinEvent;
import com.vaadin.ui.Label;

/**
 * An empty Vaadin controller.
 */
public class EmptyController extends AbstractController {

    /**
     * Constructor.
     * 
     * @param engine
     *            the AEF engine.
     * @param element
     *            the assigned element (not used).
     */
    public EmptyController(IVaadinEngine engine, IElement element) {
        super(engine, element);
        // An empty label gives the element a component to place without showing content or
        // producing input.
        super.setComponent(new Label());
    }

    public void fillEvent(VaadinEvent event) {
        // Nothing to fill because the component is empty and has no input data.
    }

}
