/*
 * Criteria with fixed answers for everything but filters and order: a page of 10 from record 0, no
 * limit, the total requested, always valid, no search query and no user. Callers can only add
 * filters, and hasUserFilters reports true regardless of what was added. The protected order list
 * has no adder here, so it stays empty unless a subclass fills it.
 */
package com.ixmevia.plugin.aggregatedao.repository;

import com.ixmevia.interactions.project.IUserData;
import com.ixmevia.plugin.aggregatedao.repository.filter.IFilter;
import com.ixmevia.plugin.aggregatedao.repository.order.AggregateOrder;

import java.util.ArrayList;
import java.util.List;

public class AggregateStatisticCriteria implements IAggregateCriteria {

	protected List<IFilter> filterList = new ArrayList<IFilter>();
	protected List<AggregateOrder> order = new ArrayList<AggregateOrder>();

	public AggregateStatisticCriteria() {
	}

	public void addFilter(IFilter filter) {
		filterList.add(filter);
	}

	@Override
	public int getPagingSize() {
		return 10;
	}

	@Override
	public int getRecordStart() {
		return 0;
	}

	@Override
	public boolean hasLimit() {
		return false;
	}

	@Override
	public int getLimit() {
		return 0;
	}

	@Override
	public boolean isTotalRequested() {
		return true;
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public IFilter[] getFilters() {
		return filterList.toArray(new IFilter[0]);
	}

	@Override
	public boolean hasUserFilters() {
		return true;
	}

	@Override
	public AggregateOrder[] getOrder() {
		return order.toArray(new AggregateOrder[0]);
	}

	@Override
	public boolean hasSearchQuery() {
		return false;
	}

	@Override
	public String getSearchQuery() {
		return null;
	}

	@Override
	public IUserData getUser() {
		return null;
	}
}
