/*
 * Shows an external page, taken from the container's "url" property, in a browser-type Embedded
 * that fills its parent. A missing url makes construction fail. update replaces the source only
 * when the url has changed, and the frame adds no event input.
 */
package com.ixmevia.plugin.dev.controller.vaadin.controller;

import com.ixmevia.interactions.composer.IContainer;
import com.ixmevia.interactions.composer.IElement;
import com.ixmevia.web.ui.vaadin.controller.impl.AbstractController;
import com.ixmevia.web.ui.vaadin.engine.IVaadinEngine;
import com.ixmevia.web.ui.vaadin.engine.VaadinEvent;
import com.vaadin.terminal.ExternalResource;
import com.vaadin.ui.Embedded;

import org.springframework.util.Assert;

/**
 * Static IFrame.
 */
public class IFrameController extends AbstractController {

    // ==================================================================================== Attributes

    private final Embedded frame;

    // ==================================================================================== Construction

    /**
     * Create a new instance of IFrameController.
     * 
     * @param engine
     *            the current engine.
     * @param container
     *            the model element to be rendered.
     */
    public IFrameController(IVaadinEngine engine, IContainer container) {
        super(engine, container);
        final String sourceURL = (String) container.getProperty("url");
        // Fails fast with IllegalArgumentException when the container has no url.
        Assert.notNull(sourceURL, "Unable to create an iframe controller with no url");
        frame = new Embedded(null, new ExternalResource(sourceURL));
        frame.setType(Embedded.TYPE_BROWSER);
        frame.setWidth("100%");
        frame.setHeight("100%");

        frame.addStyleName("aq-iframe");
        super.setComponent(frame);
    }

    // ==================================================================================== Public Methods

    public void fillEvent(VaadinEvent event) {
        // nothing to fill
    }

    @Override
    public void update(IElement element) {
        final String sourceURL = (String) element.getProperty("url");
        // Compares against the current resource's URL, so an unchanged url leaves the frame as it
        // is and sets no new source.
        if (!((ExternalResource) frame.getSource()).getURL().equals(sourceURL)) {
            frame.setSource(new ExternalResource(sourceURL));
        }
    }
}
