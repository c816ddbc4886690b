/*
 * Builds the search criteria that a repository reads, usually from a list configuration. The
 * three-argument constructor copies paging and search text from the configuration. It then calls
 * buildFilters, which adds an aggregate type filter, an optional latest filter, per-column filter
 * values and filters parsed from a JSON search. After that, buildOrder turns the sorting state
 * into orders. The chained setters and adders let callers adjust or build criteria by hand.
 * Filters and orders are kept in insertion order, and a JSON search that cannot be parsed marks
 * the criteria invalid instead of throwing.
 */
package com.ixmevia.plugin.aggregatedao.repository;

import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.IValue;
import com.ixmevia.interactions.foundation.text.StringUtil;
import com.ixmevia.interactions.foundation.types.BooleanValue;
import com.ixmevia.interactions.foundation.types.StringValue;
import com.ixmevia.interactions.framework.container.list.state.Sorting;
import com.ixmevia.interactions.process.search.ConditionOperator;
import com.ixmevia.interactions.project.IUserData;
import com.ixmevia.plugin.aggregatedao.container.FieldType;
import com.ixmevia.plugin.aggregatedao.container.IAggregateListColumn;
import com.ixmevia.plugin.aggregatedao.container.IAggregateListColumnDefinition;
import com.ixmevia.plugin.aggregatedao.container.state.AggregateListConfiguration;
import com.ixmevia.plugin.aggregatedao.repository.filter.CustomAggregateFilter;
import com.ixmevia.plugin.aggregatedao.repository.filter.IFilter;
import com.ixmevia.plugin.aggregatedao.repository.filter.StandardAggregateFilter;
import com.ixmevia.plugin.aggregatedao.repository.order.AggregateOrder;
import com.ixmevia.plugin.aggregatedao.repository.order.CustomAggregateOrder;
import com.ixmevia.plugin.aggregatedao.repository.order.StandardAggregateOrder;
import com.ixmevia.plugin.aggregatedao.serialization.search.AggregateSearchDeserializer;

import java.util.ArrayList;
import java.util.List;

public class AggregateCriteria implements IAggregateCriteria {
	
	/**
	 * Set to false by buildFilters when the JSON search fails to parse; setValid can override it
	 * afterwards.
	 */
	private boolean valid;
	private AggregateListConfiguration config;

	private int pagingSize;
	private int recordStart;

	private boolean countTotal;
	/**
	 * Zero or any negative value means unlimited, since hasLimit only checks for a positive
	 * number.
	 */
	private int limit;
	/**
	 * Sticky flag: true once any added filter reports itself as a user filter; the class has no
	 * removal that could clear it.
	 */
	private boolean hasUserFilters;

	private String searchQuery;

	/**
	 * The type filter is always first when built from a configuration, followed by the latest,
	 * column and search filters.
	 */
	private List<IFilter> filters = new ArrayList<IFilter>();
	private List<AggregateOrder> order = new ArrayList<AggregateOrder>();

	private IUserData user;

	/**
	 * Standard constructor, which configures pageSize and recordStart
	 * as configured in the config object.
	 */
	public AggregateCriteria(AggregateListConfiguration config, boolean countTotal) {
		// A limit of 0 means no limit.
		this(config, countTotal, 0);
	}
	
	/**
	 * Standard constructor, which configures pageSize and recordStart
	 * as configured in the config object.
	 * @param limit
	 * 			maximum number of records a repository is allowed to return.
	 * 			A value of 0 means no limit will be applied.
	 */
	public AggregateCriteria(AggregateListConfiguration config, boolean countTotal, int limit) {
		this.config = config;
		this.countTotal = countTotal;
		this.limit = limit;
		// config must not be null, because its paging state is read here and its sorting state and
		// columns in buildOrder.
		this.pagingSize = config.getPagingState().getPageSize();
		this.recordStart = config.getPagingState().getRecordStart();
		this.valid = true;
		this.searchQuery = config.getSearchQuery();
		
		// Both builders read this.config, so the fields above must be assigned first; filters come
		// before orders only by call order.
		buildFilters();
		buildOrder();
	}

	/**
	 * Default constructor providing a pageSize of 5
	 */
	public AggregateCriteria() {
		// No filters or orders are built here; callers add them with the addFilter and addOrder
		// methods.
		this.config = null;
		this.countTotal = true;
		this.limit = 0;
		this.pagingSize = 5;
		this.recordStart = 0;
		this.valid = true;
	}

	@Override
	public int getPagingSize() {
		return pagingSize;
	}

	public AggregateCriteria setPagingSize(int pagingSize) {
		this.pagingSize = pagingSize;
		return this;
	}

	@Override
	public int getRecordStart() {
		return recordStart;
	}

	public AggregateCriteria setRecordStart(int recordStart) {
		this.recordStart = recordStart;
		return this;
	}

	@Override
	public boolean hasLimit() {
		return limit > 0;
	}
	
	@Override
	public int getLimit() {
		return limit;
	}
	
	public AggregateCriteria setLimit(int limit) {
		this.limit = limit;
		return this;
	}
	
	@Override
	public boolean isTotalRequested() {
		return countTotal;
	}

	public AggregateCriteria setTotalRequested(boolean countTotal) {
		this.countTotal = countTotal;
		return this;
	}

	public AggregateCriteria addFilter(FieldType field, ConditionOperator operator, IValue value, boolean userFilter) {
		filters.add(new StandardAggregateFilter(field, operator, value, userFilter));
		// The OR keeps a true flag: a user filter followed by a non-user filter still leaves
		// hasUserFilters true.
		hasUserFilters |= userFilter;
		return this;
	}

	public AggregateCriteria addFilter(String field, DataType type, ConditionOperator operator, IValue value, boolean userFilter) {
		filters.add(new CustomAggregateFilter(field, type, operator, value, userFilter));
		hasUserFilters |= userFilter;
		return this;
	}

	public AggregateCriteria addFilter(IFilter filter) {
		filters.add(filter);
		hasUserFilters |= filter.isUserFilter();
		return this;
	}

	@Override
	public IFilter[] getFilters() {
		// Returns a new array in insertion order, so changing it does not change this criteria's
		// list.
		return filters.toArray(new IFilter[0]);
	}

	@Override
	public boolean hasUserFilters() {
		return hasUserFilters;
	}

	public AggregateCriteria addOrder(FieldType field, boolean ascending) {
		order.add(new StandardAggregateOrder(field, ascending));
		return this;
	}

	public AggregateCriteria addOrder(String customField, DataType type, boolean ascending) {
		order.add(new CustomAggregateOrder(customField, type, ascending));
		return this;
	}

	public AggregateCriteria addOrder(AggregateOrder order) {
		this.order.add(order);
		return this;
	}

	@Override
	public AggregateOrder[] getOrder() {
		return order.toArray(new AggregateOrder[0]);
	}

	private void buildFilters() {
		// first add a type filter as the table is shared for all aggregate types
		addFilter(FieldType.TYPE, ConditionOperator.EQ, StringValue.valueOf(config.getAggregateType()), /*Userfilter*/ false);
		
		// When configured, restricts results to rows whose LATEST field equals true.
		if (config.isShowLatestOnly()) {
			addFilter(FieldType.LATEST, ConditionOperator.EQ, BooleanValue.TRUE, /*Userfilter*/ false);
		}

		IAggregateListColumnDefinition[] columns = config.getColumns();
		for (int i = 0; i < columns.length; i++) {
			// The column config decides whether the filter targets a standard field or a named
			// custom field; columns that are neither contribute no filter.
			IAggregateListColumn column = columns[i].getConfig();
			
			// add filter for metadata columns as well
			if (column.isMetadataColumn()) {
				FieldType field = column.getFieldType();
				ConditionOperator operator = column.getFilterOperator();
				IValue filter = columns[i].getFilter();
				// A column without a filter value adds nothing, so unfiltered columns leave the
				// query unrestricted.
				if(filter != null) {
					addFilter(field, operator, filter, /*Userfilter*/ false);
				}
			} else if(column.isCustomMetadataColumn()) {
				String customField = column.getCustomField();
				DataType customFieldType = column.getCustomFieldType();
				ConditionOperator operator = column.getFilterOperator();
				IValue filter = columns[i].getFilter();
				if(filter != null) {
					addFilter(customField, customFieldType, operator, filter, /*Userfilter*/ false);
				}
			}
		}

		String aggregateSearch = config.getJsonSearch();
		// Parsing is skipped for an empty search string, which leaves valid true.
		if (!StringUtil.isEmpty(aggregateSearch)) {
			AggregateSearchDeserializer searchDeserializer = new AggregateSearchDeserializer(aggregateSearch, config);
			// On an invalid search no search filter is added, but the type and column filters
			// added above remain.
			if (searchDeserializer.isValidSearch()) {
				for (IFilter searchFilter : searchDeserializer.getAggregateFilters()) {
					addFilter(searchFilter);
				}
			} else {
				this.valid = false;
				
				// block a search if an invalid search was returned
			}

		}
	}

	private void buildOrder() {
		
		// parse the current sorting configuration and add each configured sort
		List<?> sorting = config.getSortingState().getSorting();
		// getSorting returns an untyped list, so each entry is cast to Sorting; any other element
		// type throws ClassCastException.
		for (Object o : sorting) {
			Sorting s = (Sorting) o;
			// The sort's column index selects from config.getColumns(); an index outside that
			// array throws ArrayIndexOutOfBoundsException.
			IAggregateListColumnDefinition column = config.getColumns()[s.getColumnIndex()];
			IAggregateListColumn aggregateColumn = column.getConfig();
			
			// add order for metadata columns as well
			if (aggregateColumn.isMetadataColumn()) {
				addOrder(aggregateColumn.getFieldType(), s.isAscending());
			} else if (aggregateColumn.isCustomMetadataColumn()) {
				// Sorts on columns that are neither metadata nor custom metadata are dropped
				// without an order.
				addOrder(aggregateColumn.getCustomField(), aggregateColumn.getCustomFieldType(), s.isAscending());
			} 
		}
	}

	public boolean isValid() {
		return valid;
	}
	
	public void setValid(boolean valid) {
		this.valid = valid;
	}
	
	@Override
	public boolean hasSearchQuery() {
		// Both null and "" count as no search query.
		return searchQuery != null && !searchQuery.isEmpty();
	}
	
	/**
	 * Replaces the query copied from the configuration in the constructor.
	 */
	public AggregateCriteria setSearchQuery(String searchQuery) {
		this.searchQuery = searchQuery;
		return this;
	}
	
	@Override
	public String getSearchQuery() {
		return searchQuery;
	}
	
	public AggregateCriteria setUser(IUserData user) {
		this.user = user;
		return this;
	}
	
	@Override
	public IUserData getUser() {
		return user;
	}
	
}
