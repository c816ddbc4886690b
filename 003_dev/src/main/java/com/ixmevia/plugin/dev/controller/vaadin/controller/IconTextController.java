/*
 * Shows an asset as a 16 by 16 pixel icon followed by its text in a horizontal layout. init builds
 * the components, and both init and update fill them through setCaption and setIcon, so update
 * works only after init has created the label and icon. The text is the asset's text in the
 * current language, and the icon is a .gif named after the asset's content type. The controller
 * adds no input to events.
 */
package com.ixmevia.plugin.dev.controller.vaadin.controller;

import com.ixmevia.interactions.composer.IAsset;
import com.ixmevia.interactions.composer.IElement;
import com.ixmevia.interactions.composer.model.Asset;
import com.ixmevia.interactions.foundation.utility.EqualsUtil;
import com.ixmevia.web.ui.vaadin.component.HorizontalCssLayout;
import com.ixmevia.web.ui.vaadin.controller.impl.AbstractController;
import com.ixmevia.web.ui.vaadin.engine.IVaadinEngine;
import com.ixmevia.web.ui.vaadin.engine.VaadinEvent;
import com.vaadin.terminal.ExternalResource;
import com.vaadin.terminal.Resource;
import com.vaadin.ui.AbstractLayout;
import com.vaadin.ui.Embedded;
import com.vaadin.ui.Label;

/**
 * Renders a simple Label of type text.
 */
public class IconTextController extends AbstractController {

    private Label text;
    private Embedded icon;

    /**
     * Constructor.
     * 
     * @param engine
     *            the AEF engine.
     * @param asset
     *            the asset to be rendered (not used).
     */
    public IconTextController(IVaadinEngine engine, IAsset asset) {
        super(engine, asset);
    }

    @Override
    public void init() {
        AbstractLayout layout = new HorizontalCssLayout();
        // The element is cast to the Asset model class, so any other IAsset implementation fails
        // here.
        Asset asset = (Asset) getElement();

        // Text
        text = new Label();
        text.setSizeUndefined();
        text.addStyleName("aq-asset");

        icon = new Embedded();
        icon.setWidth("16px");
        icon.setHeight("16px");

        // Add Components and set Caption/Icon
        layout.addComponent(icon);
        layout.addComponent(text);
        setCaption(asset);
        setIcon(asset);

        super.setComponent(layout);
    }

    protected void setCaption(IAsset asset) {
        String caption = asset.getText().getValue(getCurrentLanguage().getCode());
        // Leaves the label alone when the text in the current language already matches, so an
        // unchanged asset does not reset its value.
        if (EqualsUtil.equals(caption, text.getValue())) {
            return;
        }

        text.setValue(caption);
    }

    protected void setIcon(IAsset asset) {
        String key = getEngine().getContext().getPluginManager().getWebResourcesCacheKey();
        // For content type <type> the path is ../web-resources/<key>/images/<type>.gif, which the
        // UrlBuilder then turns into a URL.
        String iconUrlPath = String.format("../web-resources/" + key
                + "/images/%s.gif", asset.getContentType());
        String iconUrl = getEngine().getContext().getUrlBuilder().createUrl(iconUrlPath);
        Resource icon = new ExternalResource(iconUrl);
        this.icon.setSource(icon);
    }

    @Override
    public void update(IElement element) {
        setCaption((Asset) element);
        setIcon((Asset) element);

        super.update(element);
    }

    public void fillEvent(VaadinEvent event) {
        // This asset does not generate events or input to the composer.
    }

}
