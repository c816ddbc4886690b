/*
 * Takes the page size directly from the list parameters given at construction, which must not be
 * null. The value is returned as is, without parsePageSize's checks.
 */
package com.ixmevia.plugin.aggregatedao.container.paging;

import com.ixmevia.plugin.aggregatedao.container.IAggregateListParameters;

public final class ParameterPageSizeStrategy extends PageSizeStrategy {

    private IAggregateListParameters params;

    public ParameterPageSizeStrategy(IAggregateListParameters params) {
        if (params == null) {
            throw new IllegalArgumentException("Parameter 'params' may not be null");
        }
        this.params = params;
    }

    @Override
    public int getPageSize() {
        return params.getPageSize();
    }

}
