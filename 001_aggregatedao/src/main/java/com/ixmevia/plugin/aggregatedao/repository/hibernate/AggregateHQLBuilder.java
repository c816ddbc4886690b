/*
 * Builds HQL queries against aggregate data in several steps. Repeated addFilter and addOrder
 * calls add WHERE and ORDER BY text, record positional parameter values, and give each metadata
 * name a join alias. buildCountQuery or buildSelectQuery then join these pieces into one statement
 * and bind the parameters in the order their "?" placeholders appear: metadata names in the join
 * clauses first, then the filter values. Every filter and order therefore has to be added before a
 * query is built. The count query joins only the metadata that filters use. The select query
 * groups by objectId and joins every alias.
 */
package com.ixmevia.plugin.aggregatedao.repository.hibernate;

import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.IListValue;
import com.ixmevia.interactions.foundation.ISingleValue;
import com.ixmevia.interactions.foundation.IValue;
import com.ixmevia.interactions.foundation.logging.LogFactory;
import com.ixmevia.interactions.foundation.logging.Logger;
import com.ixmevia.interactions.foundation.text.StringUtil;
import com.ixmevia.interactions.foundation.types.BooleanValue;
import com.ixmevia.interactions.foundation.types.Currency;
import com.ixmevia.interactions.foundation.types.DateTimeValue;
import com.ixmevia.interactions.foundation.types.DateValue;
import com.ixmevia.interactions.foundation.types.IntegerValue;
import com.ixmevia.interactions.foundation.types.NumberValue;
import com.ixmevia.interactions.foundation.types.Percentage;
import com.ixmevia.interactions.foundation.types.StringValue;
import com.ixmevia.interactions.process.search.ConditionOperator;
import com.ixmevia.interactions.process.search.FilterOperator;
import com.ixmevia.plugin.aggregatedao.container.FieldType;
import com.ixmevia.plugin.aggregatedao.repository.filter.AggregateFilter;
import com.ixmevia.plugin.aggregatedao.repository.filter.CompositeFilter;
import com.ixmevia.plugin.aggregatedao.repository.filter.CustomAggregateFilter;
import com.ixmevia.plugin.aggregatedao.repository.filter.IFilter;
import com.ixmevia.plugin.aggregatedao.repository.filter.StandardAggregateFilter;
import com.ixmevia.plugin.aggregatedao.repository.order.AggregateOrder;
import com.ixmevia.plugin.aggregatedao.repository.order.CustomAggregateOrder;
import com.ixmevia.plugin.aggregatedao.repository.order.StandardAggregateOrder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.Query;
import org.hibernate.Session;

/**
 * Builder for HQL queries against aggregate data. If filters or orders which are
 * based on custom fields are used, the basic select query is modified to include
 * a left join condition which allows the query to be filtered using data from
 * meta data values.
 * 
 *
 */
public final class AggregateHQLBuilder {

	private static final Logger LOG = LogFactory.getLogger(AggregateHQLBuilder.class);
	
	/**
	 * Alias of the Aggregate entity in every query. Metadata joins are named "m" plus a running
	 * counter, for example m0 and m1.
	 */
	private static final String AGGREGATE_ALIAS = "a";
	private static final String METADATA_ALIAS = "m";
	
	/**
	 * Null until the first condition text is written. addFilter uses null to mean that no leading
	 * " AND " is needed.
	 */
	private StringBuilder mWhere;
	/**
	 * Null until the first ordering is written. Once created it starts with " ORDER BY ".
	 */
	private StringBuilder mOrder;
	/**
	 * A LinkedHashMap, so the order of the join clauses and the order in which their name
	 * parameters are bound both follow the order of first use.
	 */
	private Map<String, String> metadataAliases;
	private int aliasIndex = 0;
	/**
	 * Filter values in the same order as their "?" placeholders in the WHERE text. They are bound
	 * after the join name parameters.
	 */
	private List<Object> values = new ArrayList<>();
	/**
	 * Holds only the metadata names that filters use. A name used only by an order is left out
	 * here, which keeps its join out of the count query.
	 */
	private Set<String> customFilterNames;
	/**
	 * Set when an INTERNAL_ID order is added, so buildOrder does not append a second objectId
	 * ordering.
	 */
	private boolean hasObjectIdOrder = false;

	/**
	 * Adds another filter to the query. This filter will be automatically
	 * related with an AND operator to the previous filter.
	 * 
	 * @param filter the filter to add
	 * 
	 * @return this query builder instance for chaining other method calls
	 */
	public AggregateHQLBuilder addFilter(IFilter filter) {
		if (filter == null) {
			throw new IllegalArgumentException("Aggregate filter may not be null");
		}
		// The first filter gets no logical prefix. Later top-level filters are joined with AND, so
		// two calls give "cond1 AND cond2".
		FilterOperator logicalOperator = FilterOperator.AND;
		if (mWhere == null) {
			logicalOperator = null;
		}
		return addFilter(filter, logicalOperator);
	}

	/**
	 * Adds an ordering specification to the query.
	 * 
	 * @param order the order to add
	 * 
	 * @return this query builder instance for chaining other method calls
	 */
	public AggregateHQLBuilder addOrder(AggregateOrder order) {
		// Separates a new ordering from the ones already present. Dispatch depends on the order's
		// concrete type.
		if (mOrder != null) {
			mOrder.append(", ");
		}
		if (order instanceof CustomAggregateOrder) {
			addCustomOrder((CustomAggregateOrder) order);
		}
		else if (order instanceof StandardAggregateOrder) {
			addStandardOrder((StandardAggregateOrder) order);
		}
		return this;
	}
	
	/**
	 * Rows are grouped by objectId, so a metadata value has to be reduced per group. Ascending
	 * sorts by the smallest value (MIN) and descending by the largest (MAX). The alias is shared
	 * with any filter on the same name.
	 */
	private void addCustomOrder(CustomAggregateOrder customOrder) {
		boolean asc = customOrder.isAscending();
		String name = customOrder.getCustomField();
		DataType type = customOrder.getDataType();
		String alias = getMetadataAlias(name);
		order()
			.append(asc ? "MIN(" : "MAX(")
			.append(alias).append(".").append(translateMetadata(type))
			.append(asc ? ") ASC" : ") DESC");
	}
	
	private void addStandardOrder(StandardAggregateOrder standardOrder) {
		boolean asc = standardOrder.isAscending();
		// Standard fields are reduced with MIN or MAX in the same way as custom fields. The
		// exception is INTERNAL_ID, which is the grouping key itself.
		if (FieldType.INTERNAL_ID.equals(standardOrder.getField())) {
			// the query is grouped by the internal id, so no aggregate function is needed
			hasObjectIdOrder = true;
			order().append(AGGREGATE_ALIAS).append(".").append("objectId").append(asc ? " ASC" : " DESC");
		}
		else {
			// all other standard fields are aggregated
			order()
				.append(asc ? "MIN(" : "MAX(")
				.append(AGGREGATE_ALIAS).append(".").append(translateField(standardOrder.getField()))
				.append(asc ? ") ASC" : ") DESC");
		}
	}

	/**
	 * Shared by the top-level and the composite paths. A non-null logicalOperator is written
	 * before the condition, and simple filters are dispatched on isCustom.
	 */
	private AggregateHQLBuilder addFilter(IFilter filter, FilterOperator logicalOperator) {
		if (logicalOperator != null) {
			where().append(translateOperator(logicalOperator));
		}
		if (filter.isComposite()) {
			addCompositeFilter((CompositeFilter) filter);
		}
		else {
			AggregateFilter simpleFilter = (AggregateFilter) filter;
			ConditionOperator operator = simpleFilter.getOperator();
			IValue value = simpleFilter.getValue();
			if (simpleFilter.isCustom()) {
				CustomAggregateFilter customFilter = (CustomAggregateFilter) simpleFilter;
				addCustomFilter(customFilter.getCustomField(), customFilter.getDataType(), operator, value);
			} 
			else {
				StandardAggregateFilter standardFilter = (StandardAggregateFilter) simpleFilter;
				addStandardFilter(standardFilter.getFieldType(), operator, value);
			}
		}
		return this;
	}

	private AggregateHQLBuilder addStandardFilter(FieldType field, ConditionOperator operator, IValue value) {
		// A constant condition may have been written instead, in which case nothing else is added
		// for this filter.
		if (handleUnknownAndEmptyList(operator, value)) {
			return this;
		}
		where()
			.append(AGGREGATE_ALIAS).append(".")
			.append(translateField(field))
			.append(translateCondition(operator, value));
		return this;
	}
	
	private AggregateHQLBuilder addCustomFilter(String name, DataType type, ConditionOperator operator, IValue value) {
		if (handleUnknownAndEmptyList(operator, value)) {
			return this;
		}
		// The name is recorded as filter-used and its alias is created only after the
		// constant-condition check. A filter such as IN with an empty list therefore adds neither
		// a join nor a parameter.
		putCustomFilter(name);
		String alias = getMetadataAlias(name);
		where()
			.append(alias).append(".")
			.append(translateMetadata(type))
			.append(translateCondition(operator, value));
		return this;
	}
	
	private AggregateHQLBuilder addCompositeFilter(CompositeFilter filter) {
		// Each member group is wrapped in parentheses. The first member gets no operator and the
		// rest get the composite's operator, so members A, B with OR give "(A OR B)". Nested
		// composites recurse and add their own parentheses.
		IFilter[] memberFilters = filter.getFilters();
		where().append("(");
		for (int i = 0; i < memberFilters.length; i++) {
			addFilter(memberFilters[i], i > 0 ? filter.getOperator() : null);
		}
		where().append(")");
		return this;
	}

	/**
	 * Builds an HQL query that finds the distinct number of aggregates
	 * matching the current query parameters.
	 * 
	 * @param session the session to create the query with
	 * 
	 * @return Query A Hibernate query that can be used to execute a search
	 *         for the distinct number of aggregates matching the current
	 *         query parameters.
	 */
	public Query buildCountQuery(Session session) {
		// Only joins for filter-used metadata are included, which matches the name-binding loop
		// below. For example, one custom STRING filter "color" EQ "red" plus VERSION GT 2 gives
		// "SELECT COUNT(DISTINCT a.objectId) FROM Aggregate a LEFT JOIN a.metadata AS m0 WITH
		// m0.name=? WHERE m0.stringValue=? AND a.version>?", with parameters 0="color", 1="red",
		// 2=the translated 2.
		String join = buildJoin(true);
		String where = buildWhere(true);
		String hql = StringUtil.insertParameters(
			"SELECT COUNT(DISTINCT {0}.{1}) FROM Aggregate {0}{2}{3}", 
			new String[]{AGGREGATE_ALIAS, "objectId", join, where}
		);
		if (LOG.isDebugEnabled()) {
			LOG.debug(hql);
		}
		Query result = session.createQuery(hql);
		int i = 0;
		// Names are bound in the same iteration order and with the same hasCustomFilter test that
		// buildJoin used, so each index lines up with its "?".
		if (metadataAliases != null) {
			for (String name : metadataAliases.keySet()) {
				if (hasCustomFilter(name)) {
					setParameter(result, i, name);
					i++;
				}
			}
		}
		for (Object value : values) {
			setParameter(result, i, value);
			i++;
		}
		return result;
	}

	/**
	 * Builds an HQL query that matches all aggregates for the current query
	 * parameters. The result is grouped by the internal aggregate id.
	 * 
	 * @param session the session to create the query with
	 * 
	 * @return Query a Hibernate query to execute for the current query
	 *         parameters
	 */
	public Query buildSelectQuery(Session session) {
		// The join clause comes before WHERE, and the ORDER BY text comes after GROUP BY.
		String join = buildJoin(false);
		String where = buildWhere(false);
		String order = buildOrder();
		String hql = StringUtil.insertParameters(
			"SELECT {0}.{1} FROM Aggregate {0}{2}{3} GROUP BY {0}.{1}{4}", 
			new String[]{AGGREGATE_ALIAS, "objectId", join, where, order}
		);
		if (LOG.isDebugEnabled()) {
			LOG.debug(hql);
		}
		Query result = session.createQuery(hql);
		// Every alias is joined here, including aliases used only for ordering, so one name is
		// bound per map entry before the filter values.
		int i = 0;
		if (metadataAliases != null) {
			for (String name : metadataAliases.keySet()) {
				result.setString(i, name);
				i++;
			}
		}
		for (Object value : values) {
			result.setParameter(i, value);
			i++;
		}
		return result;
	}

	private String buildWhere(boolean count) {
		// Returns an empty string when no filter was added, whether the query is a count or a
		// select.
		if (mWhere == null && count) {
			return ""; // no filters
		}
		
		StringBuilder where = new StringBuilder();
		if (mWhere != null) {
			where.append(" WHERE ");
			where.append(mWhere.toString());
		}
		return where.toString();
	}

	private String buildJoin(boolean count) {
		if (metadataAliases == null || metadataAliases.size() == 0) {
			return "";
		}
		
		StringBuilder join = new StringBuilder();
		for (Map.Entry<String, String> entry : getMetadataAliases().entrySet()) {
			String name = entry.getKey();
			String alias = entry.getValue();
			// A metadata join used only for sorting has no effect on the number of matching
			// aggregates.
			if (count && !hasCustomFilter(name)) {
				// only join custom data used in filters for count query
				continue;
			}
			join
				.append(" LEFT JOIN ").append(AGGREGATE_ALIAS).append(".metadata AS ").append(alias)
				.append(" WITH ").append(alias).append(".").append("name").append("=?");
		}
		return join.toString();
	}

	private String buildOrder() {
		// If no INTERNAL_ID order was given, "a.objectId ASC" is appended last so that ties and
		// unordered queries still come back in a fixed order. With no orders at all the result is
		// " ORDER BY a.objectId ASC".
		if (!hasObjectIdOrder) {
			// always order by aggregate id to avoid random result order
			if (mOrder != null) {
				mOrder.append(", ");
			}
			order().append(AGGREGATE_ALIAS).append(".").append("objectId").append(" ASC");
		}
		return order().toString();
	}
	
	private String translateCondition(ConditionOperator operator, IValue value) {
		// Each branch returns the operator text that follows the column and, where needed, adds
		// parameter values. EQ and NE with an unknown value become IS NULL and IS NOT NULL and
		// bind nothing.
		if (ConditionOperator.EQ.equals(operator)) {
			if (value == null || value.isUnknown()) {
				return " IS NULL";
			}
			ISingleValue singleValue = toSingleValue(operator, value);
			values.add(translateValue(singleValue));
			return "=?";
		}
		else if (ConditionOperator.GT.equals(operator)) {
			ISingleValue singleValue = toSingleValue(operator, value);
			values.add(translateValue(singleValue));
			return ">?";
		}
		else if (ConditionOperator.GTE.equals(operator)) {
			ISingleValue singleValue = toSingleValue(operator, value);
			values.add(translateValue(singleValue));
			return ">=?";
		}
		else if (ConditionOperator.IN.equals(operator) || ConditionOperator.NOTIN.equals(operator)) {
			// Writes one placeholder per list item, so three items give " IN (?,?,?)" and add
			// three values. Empty lists never reach this point.
			StringBuilder builder = new StringBuilder(ConditionOperator.IN.equals(operator) ? " IN (" : " NOT IN (");
			// empty list handled by handleUnknownAndEmptyList
			Object[] items = translateValues(value.toListValue());
			for (int i = 0; i < items.length; i++) {
				builder.append(i == 0 ? "?" : ",?");
				values.add(items[i]);
			}
			builder.append(")");
			return builder.toString();
		}
		else if (ConditionOperator.LIKE.equals(operator)) {
			if (value == null || value.isUnknown()) {
				return " IS NULL";
			}
			ISingleValue singleValue = toSingleValue(operator, value);
			// The value is wrapped on both sides, so "abc" binds "%abc%" and matches any value
			// that contains "abc". An unknown value gives " IS NULL".
			values.add("%" + translateValue(singleValue) + "%");
			return " LIKE ?";
		}
		else if (ConditionOperator.LT.equals(operator)) {
			ISingleValue singleValue = toSingleValue(operator, value);
			values.add(translateValue(singleValue));
			return "<?";
		}
		else if (ConditionOperator.LTE.equals(operator)) {
			ISingleValue singleValue = toSingleValue(operator, value);
			values.add(translateValue(singleValue));
			return "<=?";
		}
		else if (ConditionOperator.NE.equals(operator)) {
			if (value == null || value.isUnknown()) {
				return " IS NOT NULL";
			}
			ISingleValue singleValue = toSingleValue(operator, value);
			values.add(translateValue(singleValue));
			return "!=?";
		}
		else if (ConditionOperator.NOTLIKE.equals(operator)) {
			if (value == null || value.isUnknown()) {
				return " IS NOT NULL";
			}
			ISingleValue singleValue = toSingleValue(operator, value);
			// Uses the same wrapping as LIKE. An unknown value gives " IS NOT NULL" instead.
			values.add("%" + translateValue(singleValue) + "%");
			return " NOT LIKE ?";
		}
		
		// Reached for any operator that none of the branches above handles.
		throw new IllegalArgumentException("Unsupported operator: " + operator);
	}
	
	private String translateOperator(FilterOperator operator) {
		if (FilterOperator.AND.equals(operator)) {
			return " AND ";	
		} 
		if (FilterOperator.OR.equals(operator)) {
			return " OR ";
		} 
		throw new IllegalArgumentException("Unsupported operator: " + operator);
	}
	
	/**
	 * Converts a single value into the object bound as a parameter, using the parse method of its
	 * DataType. An unknown value becomes null, and an unsupported type throws.
	 */
	private Object translateValue(ISingleValue value) {
		DataType type = value.getDataType();
		if (value == null || value.isUnknown()) {
			return null;
		}
		else if (DataType.BOOLEAN.equals(type)) {
			return BooleanValue.parseBoolean(value);
		}
		else if (DataType.CURRENCY.equals(type)) {
			return Currency.parseDouble(value);
		}
		else if (DataType.DATE.equals(type)) {
			return DateValue.parseDate(value);
		}
		else if (DataType.DATETIME.equals(type)) {
			return DateTimeValue.parseDate(value);
		}
		else if (DataType.INTEGER.equals(type)) {
			return IntegerValue.parseLong(value);
		}
		else if (DataType.NUMBER.equals(type)) {
			return NumberValue.parseDouble(value);
		}
		else if (DataType.PERCENTAGE.equals(type)) {
			return Percentage.parsePercentage(value);
		}
		else if (DataType.STRING.equals(type)) {
			return StringValue.parseString(value);
		}
		throw new IllegalArgumentException("Unsupported data type: " + type);
	}
	
	private Object[] translateValues(IListValue value) {
		Object[] result = new Object[value.getValueCount()];
		for (int i = 0; i < result.length; i++) {
			IValue item = value.getValueAt(i);
			// Every list item must be a single value. A list inside a list is rejected.
			if (!item.isSingleValue()) {
				throw new IllegalArgumentException("Nested lists are not supported");
			}
			result[i] = translateValue(item.toSingleValue());
		}
		return result;
	}
	
	/**
	 * Maps each fixed field to its Aggregate entity property. ID maps to aggregateId, while
	 * INTERNAL_ID maps to objectId, the key the select query groups and counts by.
	 */
	private String translateField(FieldType field) {
		if (FieldType.CREATED_BY_ID.equals(field)) {
			return "createdById";
		}
		else if (FieldType.CREATED_BY_USERNAME.equals(field)) {
			return "createdByUsername";
		}
		else if (FieldType.CREATION_DATE.equals(field)) {
			return "creationDate";
		}
		else if (FieldType.ID.equals(field)) {
			return "aggregateId";
		}
		else if (FieldType.LAST_UPDATED.equals(field)) {
			return "lastUpdated";
		}
		else if (FieldType.LAST_UPDATED_BY_ID.equals(field)) {
			return "lastUpdatedById";
		}
		else if (FieldType.LAST_UPDATED_BY_USERNAME.equals(field)) {
			return "lastUpdatedByUsername";
		}
		else if (FieldType.LATEST.equals(field)) {
			return "latest";
		}
		else if (FieldType.TYPE.equals(field)) {
			return "type";
		}
		else if (FieldType.VERSION.equals(field)) {
			return "version";
		}
		else if (FieldType.INTERNAL_ID.equals(field)) {
			return "objectId";
		}
		
		throw new IllegalArgumentException("Unknown aggregate field: " + field);
	}

	/**
	 * Chooses the typed value column of the joined metadata row from the filter's or order's
	 * declared type. For example, INTEGER compares m0.intValue.
	 */
	private String translateMetadata(DataType type) {
		if (DataType.BOOLEAN.equals(type)) {
			return "booleanValue";
		}
		else if (DataType.CURRENCY.equals(type)) {
			return "currencyValue";
		}
		else if (DataType.DATE.equals(type)) {
			return "dateValue";
		}
		else if (DataType.DATETIME.equals(type)) {
			return "dateTimeValue";
		}
		else if (DataType.INTEGER.equals(type)) {
			return "intValue";
		}
		else if (DataType.NUMBER.equals(type)) {
			return "numberValue";
		}
		else if (DataType.PERCENTAGE.equals(type)) {
			return "percentageValue";
		}
		else if (DataType.STRING.equals(type)) {
			return "stringValue";
		}
		throw new IllegalArgumentException("Unsupported data type for custom metadata: " + type);
	}
	
	/**
	 * Comparison operators need a single value. A list value, for example with EQ, throws here.
	 */
	private ISingleValue toSingleValue(ConditionOperator operator, IValue value) {
		if (value.isSingleValue()) {
			return value.toSingleValue();
		}
		throw new IllegalArgumentException(
			"Operator " + operator + " is incomatible with value " + value);
	}
	
	/**
	 * Positional parameters are numbered from 0, in the order of the "?" markers in the HQL.
	 */
	private void setParameter(Query query, int index, Object value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug(String.format("setting parameter %d to %s", index, value));
		}
		query.setParameter(index, value);
	}
	
	/**
	 * Handles combinations whose result is known in advance. IN with an empty list matches nothing
	 * (1=0), NOT IN with an empty list matches everything (1=1), and an ordering comparison
	 * against an unknown value matches nothing. Returns true when a constant condition was
	 * written.
	 */
	private boolean handleUnknownAndEmptyList(ConditionOperator operator, IValue value) {
		// these combinations have a fixed outcome, so a constant condition is used instead
		if (ConditionOperator.IN.equals(operator)) {
			IListValue listValue = value.toListValue();
			if (listValue.getValueCount() == 0) {
				where().append("(1=0)");
				return true;
			}
		}
		else if (ConditionOperator.NOTIN.equals(operator)) {
			IListValue listValue = value.toListValue();
			if (listValue.getValueCount() == 0) {
				where().append("(1=1)");
				return true;
			}
		}		
		else if (ConditionOperator.LT.equals(operator) && value.isUnknown()) {
			where().append("(1=0)");
			return true;
		}
		else if (ConditionOperator.LTE.equals(operator) && value.isUnknown()) {
			where().append("(1=0)");
			return true;
		}
		else if (ConditionOperator.GT.equals(operator) && value.isUnknown()) {
			where().append("(1=0)");
			return true;
		}
		else if (ConditionOperator.GTE.equals(operator) && value.isUnknown()) {
			where().append("(1=0)");
			return true;
		}
		return false;
	}
	
	/**
	 * Each distinct name gets one alias, which filters and orders share. For example, "color"
	 * gives m0, "size" gives m1, and "color" again reuses m0.
	 */
	private String getMetadataAlias(String name) {
		Map<String, String> metadataAliases = getMetadataAliases();
		if (!metadataAliases.containsKey(name)) {
			String alias = METADATA_ALIAS + aliasIndex;
			metadataAliases.put(name, alias);
			aliasIndex++;
			return alias;
		}
		return metadataAliases.get(name);
	}
	
	private Map<String, String> getMetadataAliases() {
		if (metadataAliases == null) {
			metadataAliases = new LinkedHashMap<>();
		}
		return metadataAliases;
	}

	/**
	 * Lazily creates the WHERE buffer. Calling this is enough to make addFilter prefix the next
	 * top-level filter with AND.
	 */
	private StringBuilder where() {
		if (mWhere == null) {
			mWhere = new StringBuilder();
		}
		return mWhere;	
	}
	
	/**
	 * The first ordering creates the buffer with its " ORDER BY " prefix.
	 */
	private StringBuilder order() {
		if (mOrder == null) {
			mOrder = new StringBuilder(" ORDER BY ");
		}
		return mOrder;
	}
	
	private boolean hasCustomFilter(String name) {
		return customFilterNames != null && customFilterNames.contains(name);
	}
	
	/**
	 * Registering a name here makes the count query join that metadata and bind its name.
	 */
	private void putCustomFilter(String name) {
		if (customFilterNames == null) {
			customFilterNames = new HashSet<>();
		}
		customFilterNames.add(name);
	}
}
