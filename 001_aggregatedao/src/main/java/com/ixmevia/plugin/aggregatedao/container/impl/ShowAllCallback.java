/*
 * Toggles whether the shared list configuration limits its results, and moves paging back to page
 * 1 first, so the toggled list always starts from its first page.
 */
package com.ixmevia.plugin.aggregatedao.container.impl;

import com.ixmevia.interactions.composer.IElement;
import com.ixmevia.interactions.portal.ICallbackFunction;
import com.ixmevia.interactions.portal.IContainerEventContext;
import com.ixmevia.plugin.aggregatedao.container.state.AggregateListConfiguration;

public class ShowAllCallback implements ICallbackFunction {

    /**
     * The configuration is the state this callback mutates on each event.
     */
    AggregateListConfiguration config;

    public ShowAllCallback(AggregateListConfiguration config) {
        this.config = config;
    }

    @Override
    public void handle(IElement element, IContainerEventContext context) throws Exception {
        //Always go to first page
        config.getPagingState().navigate(1);
        //Toggle limitation
        config.setLimited(!config.isLimited());
    }

}
