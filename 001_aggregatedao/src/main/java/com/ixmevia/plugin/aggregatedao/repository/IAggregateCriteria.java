/*
 * Read-only view a repository consumes: paging, result limit, total counting, validity, filters,
 * sort order, free-text search and the requesting user.
 */
package com.ixmevia.plugin.aggregatedao.repository;

import com.ixmevia.interactions.project.IUserData;
import com.ixmevia.plugin.aggregatedao.repository.filter.IFilter;
import com.ixmevia.plugin.aggregatedao.repository.order.AggregateOrder;

public interface IAggregateCriteria {

	int getPagingSize();

	int getRecordStart();

	boolean hasLimit();
	
	int getLimit();
	
	boolean isTotalRequested();

	boolean isValid();

	IFilter[] getFilters();

	boolean hasUserFilters();

	AggregateOrder[] getOrder();
	
	boolean hasSearchQuery();
	
	String getSearchQuery();
	
	IUserData getUser();
}
