/*
 * Shows a project selection tree that takes its natural size and picks element icons from
 * presentation styles. Only the styles icon_repository and icon_project map to a GIF under the
 * plugin web resources. That path includes the current cache key, and the engine's URL builder
 * turns it into a full URL.
 */
package com.ixmevia.plugin.dev.controller.vaadin.controller.dashboard;

import com.ixmevia.interactions.composer.IContainer;
import com.ixmevia.interactions.composer.IElement;
import com.ixmevia.interactions.composer.model.PresentationStyle;
import com.ixmevia.plugin.dev.controller.vaadin.controller.TreeController;
import com.ixmevia.web.ui.vaadin.engine.IVaadinEngine;
import com.vaadin.terminal.ExternalResource;
import com.vaadin.terminal.Resource;
import com.vaadin.ui.Tree;

import java.util.Arrays;
import java.util.List;

public class SelectProjectTreeController extends TreeController
{

    public SelectProjectTreeController(IVaadinEngine engine, IContainer container)
    {
        super(engine, container);
    }

    protected Tree createTree(IContainer container)
    {
        Tree tree = super.createTree(container);
        tree.setSizeUndefined();
        return tree;
    }

    @Override
    public void update(IElement element)
    {
        super.update(element);
    }

    /**
     * Styles are checked in order, and the first one whose suffix is in the allowed list wins, so
     * any later icon styles are ignored.
     */
    protected Resource getIcon(IElement element)
    {
        List<String> icons = Arrays.asList(new String [] { "repository", "project" });

        for (PresentationStyle style : element.getPresentationStyles())
        {
            if (style.getName().startsWith("icon_"))
            {
                String icon = style.getName().substring("icon_".length());

                if (icons.contains(icon))
                {
                    String webResourcesCacheKey = getEngine().getContext().getPluginManager().getWebResourcesCacheKey();
                    // The cache key is joined in directly, then %s takes the icon name. For
                    // example, the style icon_project gives
                    // ../web-resources/<key>/images/icons/project.gif.
                    String path = String.format("../web-resources/" + webResourcesCacheKey + "/images/icons/%s.gif", icon);
                    String iconUrl = getEngine().getContext().getUrlBuilder().createUrl(path);
                    Resource resource = new ExternalResource(iconUrl);
                    return resource;
                }
            }
        }

        // Null is returned when no allowed icon style is found, for example for icon_folder or
        // when there is no icon style at all.
        return null;
    }

}
