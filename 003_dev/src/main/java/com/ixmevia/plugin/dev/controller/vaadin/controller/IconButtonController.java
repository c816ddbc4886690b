/*
 * Renders a button the way its base controller does, then gives it an icon named by its first
 * presentation style that starts with ICON_, loaded from the web resources path under the plugin
 * manager's cache key.
 */
package com.ixmevia.plugin.dev.controller.vaadin.controller;

import com.ixmevia.interactions.composer.IButton;
import com.ixmevia.interactions.composer.model.PresentationStyle;
import com.ixmevia.web.ui.vaadin.controller.impl.generic.ButtonController;
import com.ixmevia.web.ui.vaadin.engine.IVaadinEngine;
import com.vaadin.terminal.ExternalResource;
import com.vaadin.terminal.Resource;

/**
 * Button that sets the icon of the vaadin component according to the PresentationStyle attached to the button.
 */
public class IconButtonController extends ButtonController {

    /**
     * Constructor.
     * 
     * @param engine
     *            the AEF engine.
     * @param button
     *            the button.
     */
    public IconButtonController(IVaadinEngine engine, IButton button) {
        super(engine, button);
    }

    @Override
    public void init() {
        super.init();

        Resource icon = getIcon();
        super.getButton().setIcon(icon);
    }

    private Resource getIcon() {
        String iconName = null;
        for (PresentationStyle style : getElement().getPresentationStyles()) {
            // For a style named ICON_save.png the icon name is save.png; the first matching style
            // wins and later ones are ignored.
            if (style.getName().startsWith("ICON_")) {
                iconName = style.getName().substring(5);
                break;
            }
        }

        // Without such a style, the button gets a null icon.
        if (iconName == null) {
            return null;
        }

        final String key = getEngine().getContext().getPluginManager().getWebResourcesCacheKey();
        // The path ../web-resources/<key>/images/icons/<name> is turned into a URL by the
        // context's UrlBuilder.
        final String iconUrlPath = String.format("../web-resources/"
                + key + "/images/icons/%s", iconName);
        final String iconUrl = getEngine().getContext().getUrlBuilder().createUrl(iconUrlPath);
        final Resource icon = new ExternalResource(iconUrl);
        return icon;
    }
}
