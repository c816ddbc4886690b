/*
 * Lays out a profile-details composite in a vertical layout and resizes that layout after every
 * init and update, based on whether any child controller is a table. With a table child, the
 * layout fills its container and gives that table all the spare height. Without one, the layout
 * takes its natural height at full width.
 */
package com.ixmevia.plugin.dev.controller.vaadin.controller.profileexplorer;

import com.ixmevia.interactions.composer.ICompositeElement;
import com.ixmevia.interactions.composer.IElement;
import com.ixmevia.plugin.dev.controller.vaadin.controller.NewTableController;
import com.ixmevia.web.ui.vaadin.controller.IController;
import com.ixmevia.web.ui.vaadin.controller.impl.AbstractContentController;
import com.ixmevia.web.ui.vaadin.controller.impl.AbstractTableController;
import com.ixmevia.web.ui.vaadin.engine.IVaadinEngine;
import com.vaadin.ui.AbstractLayout;
import com.vaadin.ui.VerticalLayout;

public class ProfileDetailsController extends AbstractContentController {

    private VerticalLayout layout;
    
    public ProfileDetailsController(IVaadinEngine engine, ICompositeElement element) {
        super(engine, element);
    }
    
    @Override
    public void init() {
        layout = new VerticalLayout();
        // Set before super.init() so that getChildrenLayout() already returns a layout while the
        // superclass initialises.
        super.setComponent(layout);
        super.init();
        // Runs after super.init() because it inspects the children that init sets up.
        giveTableFullHeight();
    }

    @Override
    public void update(IElement element) {
        super.update(element);
        giveTableFullHeight();
    }
    
    /**
     * Only the first table child found gets expand ratio 1. The loop returns at once, so any later
     * table child keeps its default ratio.
     */
    private void giveTableFullHeight() {
        for (IController controller : super.getChildren()) {
            if (controller instanceof AbstractTableController || controller instanceof NewTableController) {
                layout.setSizeFull();
                layout.setExpandRatio(controller.getComponent(), 1.0f);
                return;
            }
        }
        // Reached only when no child is a table of either kind.
        layout.setSizeUndefined();
        layout.setWidth("100%");
    }

    @Override
    public AbstractLayout getChildrenLayout() {
        return layout;
    }
}
