package com.ixmevia.plugin.dev.controller.vaadin.controller;

import com.ixmevia.interactions.composer.IField;
import com.ixmevia.web.ui.vaadin.controller.impl.AbstractSelectController;
import com.ixmevia.web.ui.vaadin.engine.IVaadinEngine;
import com.vaadin.ui.Component;
import com.vaadin.ui.NativeSelect;

/**
 * Renders a domain field as a native select.
 */
public class DomainFieldController extends AbstractSelectController {

    /**
     * Constructor.
     * 
     * @param engine
     *            the engine to use.
     * @param element
     *            the element to render.
     */
    public DomainFieldController(IVaadinEngine engine, IField element) {
        super(engine, element);
    }

    /**
     * The select must go through the superclass init first, because getComponent returns what is
     * set there. An undefined size lets the select size itself to its content.
     */
    public void init() {
        NativeSelect select = new NativeSelect();
        super.init(select);

        Component c = getComponent();
        c.setSizeUndefined();
    }

}
