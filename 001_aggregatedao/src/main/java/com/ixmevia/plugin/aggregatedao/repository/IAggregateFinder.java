package com.ixmevia.plugin.aggregatedao.repository;

import java.util.List;

/**
 * Common interface for implementations of finding references of aggregates.
 * The number of results of the returned aggregates depends on paging information contained within the submitted criteria.
 */
public interface IAggregateFinder {

	/**
	 * Fetches the references of the entities matching the aggregate criteria.
	 * 
	 * @param criteria
	 *            the aggregate search criteria.
	 * @return a list containing the references of the entities matching the aggregate criteria.
	 */
	List<Long> find(IAggregateCriteria criteria);

	/**
	 * Fetches the count of the amount of entities matching the aggregate criteria.
	 * 
	 * @param criteria
	 *            the aggregate search criteria.
	 * @return the amount of entities matching the aggregate criteria.
	 */
	long count(IAggregateCriteria criteria);
}
