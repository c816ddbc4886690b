/*
 * Builds the widget frame in init. The frame is a vertical layout styled with aq-widget and the
 * container's name. It holds a header label with the display text in the current language and a
 * content area for the children. Width and height are expressed only as CSS style names.
 */
package com.ixmevia.plugin.dev.controller.vaadin.controller.dashboard;

import com.ixmevia.interactions.composer.IContainer;
import com.ixmevia.web.ui.vaadin.component.VerticalCssLayout;
import com.ixmevia.web.ui.vaadin.controller.impl.AbstractContentController;
import com.ixmevia.web.ui.vaadin.engine.IVaadinEngine;
import com.vaadin.ui.AbstractLayout;
import com.vaadin.ui.Label;

/**
 * A WidgetController is the controller for a Container that should be displayed as a widget. It is 
 * primarily used together with the @see ReorderableDashboardContainerController, that provides drag'n'drop.  
 */
public class WidgetController extends AbstractContentController
{
    private AbstractLayout content;
    private AbstractLayout layout;

    public WidgetController(IVaadinEngine engine, IContainer container)
    {
        super(engine, container);
    }

    @Override
    public void init()
    {
        IContainer container = (IContainer) getElement();

        layout = new VerticalCssLayout();
        layout.addStyleName("aq-widget");
        layout.addStyleName(container.getName());

        // XHTML mode means markup in the display text is rendered rather than escaped.
        Label label = new Label(container.getDisplayText().getValue(getCurrentLanguage().getCode()), Label.CONTENT_XHTML);
        label.addStyleName("aq-widget-header");
        layout.setSizeUndefined();
        layout.addComponent(label);

        content = new VerticalCssLayout();
        layout.addComponent(content);
        content.addStyleName("aq-widget-content");

        // The frame is set as the component before super.init, so it and the content area already
        // exist when the base initialisation runs.
        super.setComponent(layout);        
        
        super.init();
    }

    /**
     * The layout is only assigned in init, so this must be called after init. Each call adds
     * another class such as aq-widget-width-2 and does not remove earlier ones.
     */
    public void setWidth(int width)
    {
        layout.addStyleName("aq-widget-width-" + width); 
    }

    public void setHeight(int height)
    {
        layout.addStyleName("aq-widget-height-" + height); 
    }

    /**
     * Children are placed in the content area below the header, not in the outer frame.
     */
    public AbstractLayout getChildrenLayout()
    {
        return content;  
    }
}
