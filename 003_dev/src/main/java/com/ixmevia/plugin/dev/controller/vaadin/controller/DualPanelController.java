package com.ixmevia.plugin.dev.controller.vaadin.controller;

import com.ixmevia.interactions.composer.ICompositeElement;
import com.ixmevia.web.ui.vaadin.controller.IController;
import com.ixmevia.web.ui.vaadin.controller.impl.AbstractContentController;
import com.ixmevia.web.ui.vaadin.engine.IVaadinEngine;
import com.vaadin.ui.AbstractLayout;
import com.vaadin.ui.CssLayout;
import com.vaadin.ui.GridLayout;
import com.vaadin.ui.Label;

/**
 * Basic Vaadin Example for a layout panel in which 2 components may be added in 2 columns in the same parent. The
 * witdth of the first column is fixed.
 */
public class DualPanelController extends AbstractContentController {

    // ==================================================================================== Attributes

    private final AbstractLayout layout;

    // ==================================================================================== Construction

    /**
     * Create a new instance of DualPanelController.
     * 
     * @param engine
     *            the current engine.
     * @param element
     *            the model element to be rendered.
     */
    public DualPanelController(IVaadinEngine engine, ICompositeElement element) {
        super(engine, element);

        // Two columns and one row. Column 0 holds the fixed-width panel and column 1 holds the
        // content.
        layout = new GridLayout(2, 1);
        layout.setSizeFull();
        super.setComponent(layout);
    }

    // ==================================================================================== Public Methods

    @Override
    protected void addChild(IController child) {
        super.addChild(child);
    }

    /**
     * Always places the child in column 1, row 0. The component already there is removed once the
     * grid holds at least slot + 1 components.
     */
    protected void addChild(IController child, int slot) {
        GridLayout gridLayout = (GridLayout) layout;
        if (gridLayout.getComponentCount() >= slot + 1) {
            gridLayout.removeComponent(gridLayout.getComponent(1, 0));
        }
        gridLayout.addComponent(child.getComponent(), 1, 0);
    }

    public AbstractLayout getChildrenLayout() {
        return layout;
    }

    @Override
    public void init() {
        super.init();

        GridLayout gridLayout = (GridLayout) layout;
        // Only the second column expands, so the first column keeps its 250px width.
        gridLayout.setColumnExpandRatio(1, 1.0f);

        // Expects super.init to have placed a CssLayout at column 0, row 0; otherwise the cast
        // fails.
        CssLayout panel = (CssLayout) gridLayout.getComponent(0, 0);
        panel.setWidth("250px");
        panel.setHeight("100%");

        Label firstLine = new Label();
        firstLine.setSizeUndefined();
        firstLine.addStyleName("aq-horizontal-line");
        // Index 0 puts this line above the existing panel content. The second line is appended at
        // the end, so the two lines frame that content.
        panel.addComponent(firstLine, 0);

        Label secondLine = new Label();
        secondLine.setSizeUndefined();
        secondLine.addStyleName("aq-horizontal-line");
        panel.addComponent(secondLine);
    }
}
