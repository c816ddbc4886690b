/*
 * Declares how a json search string is turned into an array of search models.
 */
package com.ixmevia.plugin.aggregatedao.serialization.search;

import com.ixmevia.plugin.aggregatedao.serialization.search.model.AggregateSearchModel;

public interface IAggregateSearchMapper {
	/**
	 * A null result yields no filters; a thrown exception marks the whole search invalid.
	 */
	public AggregateSearchModel[] processAggregateSearchModel(String json) throws AggregateSearchMappingException;
	
}
