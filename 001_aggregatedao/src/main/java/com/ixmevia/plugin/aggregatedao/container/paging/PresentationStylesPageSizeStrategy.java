/*
 * Picks the page size from the container's presentation styles: the first style, in the
 * container's order, for which the list properties define a paging size decides it. If no style
 * has one, the default page size of 10 is used.
 */
package com.ixmevia.plugin.aggregatedao.container.paging;

import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.composer.model.PresentationStyle;
import com.ixmevia.plugin.aggregatedao.config.AggregateListProperties;

public final class PresentationStylesPageSizeStrategy extends PageSizeStrategy {

    private AggregateListProperties properties;
    private Container container;

    /**
     * Both arguments are required; null for either throws IllegalArgumentException.
     */
    public PresentationStylesPageSizeStrategy(Container container, AggregateListProperties properties) {
        if (container == null) {
            throw new IllegalArgumentException("Parameter 'container' may not be null");
        }
        if (properties == null) {
            throw new IllegalArgumentException("Parameter 'properties' may not be null");
        }
        this.container = container;
        this.properties = properties;
    }

    @Override
    public int getPageSize() {
        for (PresentationStyle style : container.getPresentationStyles()) {
            String styleName = style.getName();
            if (properties.isPagingSize(styleName)) {
                return properties.getPagingSize(styleName);
            }
        }
        return DEFAULT_PAGE_SIZE;
    }

}
