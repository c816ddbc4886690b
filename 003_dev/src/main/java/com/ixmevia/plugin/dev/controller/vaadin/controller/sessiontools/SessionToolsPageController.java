/*
 * Renders a page in a full-size vertical layout and keeps the main window caption equal to the
 * display text of the page's first element, in the current language. The caption is set in the
 * constructor and again at the start of every update, before the superclass updates the children.
 * If a page has no elements, or its first element is not a container, both the constructor and
 * update throw InvalidStateException.
 */
package com.ixmevia.plugin.dev.controller.vaadin.controller.sessiontools;

import com.ixmevia.interactions.composer.IContainer;
import com.ixmevia.interactions.composer.IElement;
import com.ixmevia.interactions.composer.IPage;
import com.ixmevia.interactions.foundation.exception.InvalidStateException;
import com.ixmevia.interactions.foundation.text.IMultilingualText;
import com.ixmevia.web.ui.vaadin.controller.impl.AbstractContentController;
import com.ixmevia.web.ui.vaadin.engine.IVaadinEngine;
import com.vaadin.ui.AbstractLayout;
import com.vaadin.ui.VerticalLayout;

public class SessionToolsPageController extends AbstractContentController {

    private final AbstractLayout layout;
    
    public SessionToolsPageController(IVaadinEngine engine, IPage page) {
        super(engine, page);
        setWindowTitle(page);
        layout = new VerticalLayout();
        layout.setWidth("100%");
        layout.setHeight("100%");
        super.setComponent(layout);    
    }

    @Override
    public void update(IElement element) {
        // The cast assumes update only receives pages; any other element type throws
        // ClassCastException. The title is set before super.update.
        setWindowTitle((IPage) element);
        super.update(element);
    }
    @Override
    public AbstractLayout getChildrenLayout() {
        return layout;
    }
    
    /**
     * Only element 0 is consulted: the page must begin with a container, and that container's
     * display text becomes the caption.
     */
    private void setWindowTitle(IPage page) {
        if (page.getElementCount() == 0) {
            throw new InvalidStateException("At least one element expected in the page");
        }
        if (!(page.getElement(0) instanceof IContainer)) {
            throw new InvalidStateException("First element of the page should be a container");
        }
        IContainer owningContainer = (IContainer) page.getElement(0);

        IMultilingualText mlText = owningContainer.getDisplayText();
        // If the container has no display text, the caption is set to this empty string.
        String str = "";
        if (mlText != null) {
            // The text is looked up by the current language's code.
            str = mlText.getValue(getCurrentLanguage().getCode());
        }
        getEngine().getContext().getMainWindow().setCaption(str);
    }
}
