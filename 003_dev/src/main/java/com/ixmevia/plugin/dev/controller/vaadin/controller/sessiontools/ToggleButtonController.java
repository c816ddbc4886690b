/*
 * Supplies an empty label with the debug id "aq-toggle-toolbar" as the toolbar toggle's component,
 * sized to its content; the label has no text of its own, and the controller adds nothing to
 * events.
 */
package com.ixmevia.plugin.dev.controller.vaadin.controller.sessiontools;

import com.ixmevia.interactions.composer.IElement;
import com.ixmevia.web.ui.vaadin.controller.impl.AbstractController;
import com.ixmevia.web.ui.vaadin.engine.IVaadinEngine;
import com.ixmevia.web.ui.vaadin.engine.VaadinEvent;
import com.vaadin.ui.Label;

public class ToggleButtonController extends AbstractController {

    public ToggleButtonController(IVaadinEngine engine, IElement element) {
        super(engine, element);
        Label toggleLink = new Label();
        toggleLink.setDebugId("aq-toggle-toolbar");
        toggleLink.setSizeUndefined();
        super.setComponent(toggleLink);
    }

    @Override
    public void fillEvent(VaadinEvent event) {
        // No Events generated
    }

}
