/*
 * Base for the search value builders: it holds the validator, search model and column config, and
 * collects the filters that callers read through getFilters after buildFilters. buildFilters sends
 * control to the standard or the custom hook of the subclass. Subclasses add filters to the shared
 * list and may clear the valid-search flag.
 */
package com.ixmevia.plugin.aggregatedao.serialization.search.builder;

import com.ixmevia.plugin.aggregatedao.container.IAggregateListColumn;
import com.ixmevia.plugin.aggregatedao.repository.filter.IFilter;
import com.ixmevia.plugin.aggregatedao.serialization.search.model.AggregateSearchModel;
import com.ixmevia.plugin.aggregatedao.serialization.search.validation.AggregateSearchValidator;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractAggregateSearchValueBuilder implements AggregateSearchValueBuilder {

	protected AggregateSearchValidator validator;

	protected AggregateSearchModel model;

	protected IAggregateListColumn config;

	protected List<IFilter> filters;

	private boolean validSearch;

	public AbstractAggregateSearchValueBuilder(AggregateSearchValidator validator,
			AggregateSearchModel model, IAggregateListColumn config) {
		this.validator = validator;
		this.model = model;
		this.config = config;
		// A builder counts as valid until a hook finds contradictory or rejected input, and the
		// shown subclasses only ever set the flag to false.
		setValidSearch(true);
		filters = new ArrayList<IFilter>();
	}

	public void buildFilters(boolean standard, boolean simpleSearch) {
		if (standard) {
			createStandardFilters(simpleSearch);
		} else {
			createCustomFilters(simpleSearch);
		}

	}

	public List<IFilter> getFilters() {
		return filters;
	}

	protected abstract void createStandardFilters(boolean simpleSearch);

	protected abstract void createCustomFilters(boolean simpleSearch);

	public boolean isValidSearch() {
		return validSearch;
	}

	protected void setValidSearch(boolean validSearch) {
		this.validSearch = validSearch;
	}

}
