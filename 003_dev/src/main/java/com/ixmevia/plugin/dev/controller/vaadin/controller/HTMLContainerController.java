package com.ixmevia.plugin.dev.controller.vaadin.controller;

import com.ixmevia.interactions.composer.ICompositeElement;
import com.ixmevia.interactions.foundation.exception.InvalidStateException;
import com.ixmevia.interactions.foundation.logging.LogFactory;
import com.ixmevia.interactions.foundation.logging.Logger;
import com.ixmevia.interactions.foundation.text.StringUtil;
import com.ixmevia.web.ui.vaadin.component.VerticalCssLayout;
import com.ixmevia.web.ui.vaadin.controller.impl.AbstractContentController;
import com.ixmevia.web.ui.vaadin.engine.IVaadinEngine;
import com.vaadin.ui.AbstractLayout;
import com.vaadin.ui.CustomLayout;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Controller for HTML container elements.
 */
public class HTMLContainerController extends AbstractContentController {

    // ==================================================================================== Attributes

    private static final Logger LOG = LogFactory.getLogger(HTMLContainerController.class);

    /**
     * The element property that indicates the value of the HTML path.
     */
    public static final String PATH_PROPERTY_KEY = "filePath";

    private final String path;

    /**
     * Constructor.
     * 
     * @param engine
     *            The engine to use.
     * @param element
     *            A ICompositeElement that has metadata in its properties map with key
     *            {@link HTMLContainerController#PATH_PROPERTY_KEY} and whose value is a String representing the path
     *            to a HTML file to be displayed.
     */
    public HTMLContainerController(IVaadinEngine engine, ICompositeElement element) {
        super(engine, element);

        // The property must hold a String. An empty or missing path fails construction instead of
        // rendering a frame with no source.
        path = (String) element.getProperty(PATH_PROPERTY_KEY);

        if (StringUtil.isEmpty(path)) {
            throw new InvalidStateException("element should contain a path to the HTML file to display");
        }
    }

    /**
     * Creates a {@link CustomLayout} holding an iframe that shows the HTML file at the path that was set in the
     * constructor.
     * <p>
     * If an error occurs in creating the layout, an error is logged using the {@link HTMLContainerController#LOG}
     * Logger and nothing is displayed.
     * <p>
     * {@inheritDoc}
     */
    @Override
    public void init() {
        // The path is turned into a URL by the engine's UrlBuilder before it becomes the iframe
        // source.
        final String drgURL = getEngine().getContext().getUrlBuilder().createUrl(path);
        try {
            // Percent signs are doubled because these styles become part of a String.format
            // pattern; a single % would be read as a format specifier.
            final String layoutStyles = "width: 100%%; min-height: 100%%; height: 100%%; border: none;";
            final String markup = "<iframe src=\"%s\" style=\"" + layoutStyles
                    + "\" scrolling=\"no\"></iframe>";
            // Only the URL is inserted through %s. getBytes uses the platform default charset.
            final CustomLayout layout = new CustomLayout(new ByteArrayInputStream(String
                    .format(markup, drgURL).getBytes()));
            layout.setHeight("100%");
            layout.addStyleName("aq-full-height");
            setComponent(layout);
        } catch (FileNotFoundException e) {
            LOG.error(e.getMessage());
        } catch (IOException e) {
            LOG.error(e.getMessage());
        }
    }

    /**
     * Returns a new empty layout on every call.
     */
    public AbstractLayout getChildrenLayout() {
        return new VerticalCssLayout();

    }

}
