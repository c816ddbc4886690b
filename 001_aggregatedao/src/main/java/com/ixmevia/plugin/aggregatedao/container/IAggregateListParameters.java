/*
 * Read-only view of the settings an aggregate list is built from. AggregateList obtains it from
 * AggregateListParameters.parseParameters and passes it to AggregateListImpl.
 */
package com.ixmevia.plugin.aggregatedao.container;

/**
 * Immutable parameters for an aggregate list.
 *
 */
public interface IAggregateListParameters {
	
	public String getAggregateType();
	public String getEmptyText();
	public String getTargetIdAttribute();
	public String getTargetVersionAttribute();
	public int getPageSize();
	public boolean isShowLatestOnly();
	
	public IAggregateListColumn[] getColumns();
	
	public String getSearchQuery();
}
