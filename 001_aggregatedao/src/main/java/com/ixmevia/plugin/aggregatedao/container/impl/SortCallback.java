/*
 * Sorts the shared list by one fixed column: each event sets the configuration's sorting state to
 * the column index given at construction.
 */
package com.ixmevia.plugin.aggregatedao.container.impl;

import com.ixmevia.interactions.composer.IElement;
import com.ixmevia.interactions.portal.ICallbackFunction;
import com.ixmevia.interactions.portal.IContainerEventContext;
import com.ixmevia.plugin.aggregatedao.container.state.AggregateListConfiguration;

/**
 * {@link ICallbackFunction} for sorting by column.
 * 
 */
class SortCallback implements ICallbackFunction {

    private final int columnIndex;
    private final AggregateListConfiguration config;

    public SortCallback(int columnIndex, AggregateListConfiguration config) {
        this.columnIndex = columnIndex;
        this.config = config;
    }

    @Override
    public void handle(IElement anElement, IContainerEventContext aContext) throws Exception {
        // The column is the same on every call and the second argument is always false, whatever
        // element or context raised the event.
        config.getSortingState().setSortColumn(columnIndex, false);
    }

}
