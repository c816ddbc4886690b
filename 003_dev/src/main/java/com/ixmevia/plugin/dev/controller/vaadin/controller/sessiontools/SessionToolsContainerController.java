/*
 * Wraps a composite element in a CSS layout that is 100% wide and 100% high, and places the
 * children in that same layout. The constructor also sets the main window's content to 100%
 * height, so the layout's percentage height has a sized parent to resolve against. This changes
 * the whole window, not just this component.
 */
package com.ixmevia.plugin.dev.controller.vaadin.controller.sessiontools;

import com.ixmevia.interactions.composer.ICompositeElement;
import com.ixmevia.web.ui.vaadin.controller.impl.AbstractContentController;
import com.ixmevia.web.ui.vaadin.engine.IVaadinEngine;
import com.vaadin.ui.AbstractLayout;
import com.vaadin.ui.CssLayout;

public class SessionToolsContainerController extends AbstractContentController {

    private final AbstractLayout layout;
    
    public SessionToolsContainerController(IVaadinEngine engine, ICompositeElement element) {
        super(engine, element);
        layout = new CssLayout();
        layout.setWidth("100%");
        layout.setHeight("100%");
        engine.getContext().getMainWindow().getContent().setHeight("100%");
        super.setComponent(layout);
    }

    @Override
    public AbstractLayout getChildrenLayout() {
        return layout;
    }
}
