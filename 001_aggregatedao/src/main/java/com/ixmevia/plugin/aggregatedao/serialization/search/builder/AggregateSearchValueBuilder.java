/*
 * Contract for column search builders: build standard or custom, simple or complex filters, then
 * read the filters and validity.
 */
package com.ixmevia.plugin.aggregatedao.serialization.search.builder;

import com.ixmevia.plugin.aggregatedao.repository.filter.IFilter;

import java.util.List;

public interface AggregateSearchValueBuilder
{
    void buildFilters(boolean standard, boolean simpleSearch);
    List<IFilter> getFilters();
    boolean isValidSearch();
}
