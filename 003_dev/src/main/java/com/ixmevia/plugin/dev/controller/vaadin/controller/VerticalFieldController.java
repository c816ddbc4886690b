/*
 * Gives a field its vertical layout by overriding the generic field controller's layout hook, so
 * the field's parts sit in a vertical CSS layout with its own style name.
 */
package com.ixmevia.plugin.dev.controller.vaadin.controller;

import com.ixmevia.interactions.composer.IField;
import com.ixmevia.web.ui.vaadin.component.VerticalCssLayout;
import com.ixmevia.web.ui.vaadin.controller.IController;
import com.ixmevia.web.ui.vaadin.controller.impl.generic.FieldController;
import com.ixmevia.web.ui.vaadin.engine.IVaadinEngine;
import com.vaadin.ui.AbstractLayout;

public class VerticalFieldController extends FieldController
{
    public VerticalFieldController(IVaadinEngine engine, IField field, IController parent)
    {
        super(engine, field, parent);        
    }

    protected AbstractLayout createFieldLayout()
    {
        AbstractLayout layout = new VerticalCssLayout();
        // An undefined size lets the layout take the size of its contents rather than a fixed or
        // full size.
        layout.setSizeUndefined();
        layout.addStyleName("aq-field-vertical"); // use specialized CSS style
        return layout;
    }
}
