/*
 * Builds Oracle SQL that selects or counts aggregate objectIds from aq_aggregate, filtered on
 * aq_aggregate columns and on named metadata rows, optionally sorted, and optionally limited by an
 * Oracle Text search over full-text rows reachable through composite roles. Callers configure an
 * instance with addFilter, addOrder, setSearchQuery and setCompositeRoles, then call
 * buildCountQuery or a buildSelectQuery variant to get a PreparedStatement with every parameter
 * bound. Filter and sort text accumulate in string builders while the values for their
 * placeholders accumulate in a list in the same order. Each metadata name gets an alias on first
 * use and becomes a LEFT JOIN. bindParameterValues must bind in the order placeholders appear in
 * the text: join names, role ids, filter values, then the search text.
 */
package com.ixmevia.plugin.aggregatedao.repository.oracle;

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
import com.ixmevia.web.functional.Require;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The fields are changed without synchronization. The build methods only read the configured
 * state, so one configured instance can produce both a count and a select.
 */
public final class OracleAggregateSQLBuilder {
    
    private static final Logger LOG = LogFactory.getLogger(OracleAggregateSQLBuilder.class);
    
    /**
     * Alias of aq_aggregate in every generated statement; standard filters, sort terms and join
     * conditions all qualify their columns with it.
     */
    private static final String AGGREGATE_ALIAS = "a";
    
    /**
     * Prefix for metadata join aliases; getMetadataAlias appends a counter to it, giving m0, m1
     * and so on.
     */
    private static final String METADATA_ALIAS = "m";
    
    /**
     * WHERE text, created lazily by filters(). hasFilters tests only whether it is non-null, which
     * decides whether the next public addFilter call is prefixed with AND.
     */
    private StringBuilder mFilters;
    
    /**
     * Comma-separated ORDER BY terms, created lazily by order(); null means no explicit sorting.
     */
    private StringBuilder mOrder;
    
    /**
     * Maps each metadata name to its join alias in insertion order. That order fixes both the
     * order of the LEFT JOINs and the order in which their name parameters are bound, so the two
     * stay aligned.
     */
    private Map<String, String> metadataAliases;
    
    /**
     * Number for the next new metadata alias; it is incremented once for each name that has not
     * been seen before.
     */
    private int aliasIndex = 0;
    
    /**
     * Values for filter placeholders. translateCondition adds each value at the moment it writes
     * the matching "?", so this list follows the WHERE text.
     */
    private List<Object> values = new ArrayList<Object>();
    
    /**
     * Names used by at least one written custom filter. The count query joins and binds only these
     * names, because a join used only for sorting cannot change how many objectIds there are.
     */
    private Set<String> customFilterNames;
    
    /**
     * Search text in escaped form; hasFullTextQuery treats an empty string the same as no search.
     */
    private String fullTextQuery;
    
    /**
     * Role ids that the full-text link rows are limited to; null or empty adds no role condition.
     */
    private List<Long> compositeRoles;
    
    /**
     * Rejects null and joins every filter after the first to the existing WHERE text with AND, so
     * each further call narrows the result. Example: two calls on type and version give "a.type=?
     * AND a.version=?".
     */
    public OracleAggregateSQLBuilder addFilter(IFilter filter) throws SQLException {
        if (filter == null) {
            throw new IllegalArgumentException("Aggregate filter may not be null");
        }
        
        FilterOperator logicalOperator = null;
        if (hasFilters()) {
            logicalOperator = FilterOperator.AND;
        }
        
        return addFilter(filter, logicalOperator);
    }
    
    /**
     * Appends one sort term, keeping terms in call order. The query groups by objectId, so the
     * column is wrapped in MIN for ascending and MAX for descending, e.g. "MIN(m0.stringValue)
     * ASC". A custom order registers or reuses the alias for its name, which adds a join to the
     * select but not to the count query.
     */
    public OracleAggregateSQLBuilder addOrder(AggregateOrder order) {
        if (hasSorting()) {
            mOrder.append(", ");
        }
        
        final boolean asc = order.isAscending();
        if (order instanceof CustomAggregateOrder) {
            final CustomAggregateOrder customOrder = (CustomAggregateOrder) order;
            final String name = customOrder.getCustomField();
            final DataType type = customOrder.getDataType();
            final String alias = getMetadataAlias(name);
            order().append(asc ? "MIN(" : "MAX(").append(alias).append(".").append(translateMetadata(type)).append(
                    asc ? ") ASC" : ") DESC");
            
        } else if (order instanceof StandardAggregateOrder) {
            final StandardAggregateOrder standardOrder = (StandardAggregateOrder) order;
            order().append(asc ? "MIN(" : "MAX(").append(AGGREGATE_ALIAS).append(".")
                    .append(translateField( standardOrder.getField()))
                    .append(asc ? ") ASC" : ") DESC");
        }
        
        return this;
    }
    
    /**
     * Null or empty throws IllegalArgumentException. A query made only of spaces escapes to an
     * empty string and therefore turns no search on.
     */
    public OracleAggregateSQLBuilder setSearchQuery(String searchQuery) {
        if (searchQuery == null || searchQuery.isEmpty()) {
            throw new IllegalArgumentException("Full text search query may not be null or empty");
        }
        
        this.fullTextQuery = escapeFullTextQuery(searchQuery);
        return this;
    }
    
    /**
     * Copies the list, so later changes to the caller's list do not reach the SQL. The ids fill an
     * IN list on links.compositeRoleId and are bound in list order.
     */
    public OracleAggregateSQLBuilder setCompositeRoles(List<Long> compositeRoles) {
        this.compositeRoles = new ArrayList<Long>(Require.notNull(compositeRoles, "Composite roles may not be null"));
        return this;
    }
    
    /**
     * Writes one filter, optionally preceded by AND or OR. Composite filters recurse through
     * addCompositeFilter, and simple filters are routed by isCustom. The casts depend on
     * isComposite and isCustom matching the concrete filter class.
     */
    private OracleAggregateSQLBuilder addFilter(final IFilter filter, final FilterOperator logicalOperator) {
        if (logicalOperator != null) {
            filters().append(translateOperator(logicalOperator));
        }
        
        if (filter.isComposite()) {
            addCompositeFilter((CompositeFilter) filter);
            
        } else {
            AggregateFilter simpleFilter = (AggregateFilter) filter;
            ConditionOperator operator = simpleFilter.getOperator();
            IValue value = simpleFilter.getValue();
            
            if (simpleFilter.isCustom()) {
                CustomAggregateFilter customFilter = (CustomAggregateFilter) simpleFilter;
                addCustomFilter(customFilter.getCustomField(), customFilter.getDataType(), operator, value);
            } else {
                StandardAggregateFilter standardFilter = (StandardAggregateFilter) simpleFilter;
                addStandardFilter(standardFilter.getFieldType(), operator, value);
            }
        }
        
        return this;
    }
    
    /**
     * Writes "a.<column><condition>" for a column of aq_aggregate, unless
     * handleUnknownAndEmptyList has already written a constant condition in its place.
     */
    private OracleAggregateSQLBuilder addStandardFilter(final FieldType field, final ConditionOperator operator,
            final IValue value) {
        if (handleUnknownAndEmptyList(operator, value)) {
            return this;
        }
        
        filters().append(AGGREGATE_ALIAS).append(".").append(translateField(field)).append(translateCondition(operator, value));
        return this;
    }
    
    /**
     * Works like addStandardFilter, but compares the metadata alias for name and the value column
     * chosen by type, e.g. "m1.intValue>?".
     */
    private OracleAggregateSQLBuilder addCustomFilter(final String name, final DataType type,
            final ConditionOperator operator, final IValue value) {
        if (handleUnknownAndEmptyList(operator, value)) {
            return this;
        }
        
        // Recording the name keeps this join in the count query. A filter that returned early
        // above is not recorded, because its constant condition needs no join.
        putCustomFilter(name);
        String alias = getMetadataAlias(name);
        filters().append(alias).append(".").append(translateMetadata(type)).append(translateCondition(operator, value));
        
        return this;
    }
    
    /**
     * Wraps the members in parentheses and joins them with the composite's own operator. This
     * keeps the precedence of an OR group inside AND-joined filters, e.g. "(a.type=? OR
     * a.type=?)".
     */
    private OracleAggregateSQLBuilder addCompositeFilter(final CompositeFilter filter) {
        final IFilter[] memberFilters = filter.getFilters();
        
        filters().append("(");
        for (int i = 0; i < memberFilters.length; i++) {
            // The first member gets no operator, because the opening parenthesis has just been
            // written.
            addFilter(memberFilters[i], i > 0 ? filter.getOperator() : null);
        }
        filters().append(")");
        
        return this;
    }
    
    /**
     * Counts distinct matching objectIds by wrapping the grouped query in COUNT(*). It writes no
     * ORDER BY and keeps only the metadata joins used by filters. buildJoin and
     * bindParameterValues receive the same count flag, so placeholders and parameters still match.
     */
    public PreparedStatement buildCountQuery(final Connection con) throws SQLException {
        final String join = buildJoin(true);
        final String where = buildWhere(true);
        final String sql = StringUtil.insertParameters(
                "SELECT COUNT(*) FROM (SELECT /*+ LEADING({0})*/ {0}.{1} FROM aq_aggregate {0}{2}{3} GROUP BY {0}.{1})",
                new String[] { AGGREGATE_ALIAS, "objectId", join, where });
        
        if (LOG.isDebugEnabled()) {
            LOG.debug(sql);
        }
        
        final PreparedStatement result = con.prepareStatement(sql);
        bindParameterValues(result, true);
        
        return result;
    }
    
    /**
     * Builds the grouped and ordered select of objectIds and binds every parameter, including the
     * names of metadata joins that are used only for sorting.
     */
    public PreparedStatement buildSelectQuery(Connection con) throws SQLException {
        final String sql = buildSelectQueryString();
        
        if (LOG.isDebugEnabled()) {
            LOG.debug(sql);
        }
        
        final PreparedStatement result = con.prepareStatement(sql);
        bindParameterValues(result, false);
        
        return result;
    }
    
    /**
     * Pages the ordered select with ROWNUM. firstRow is zero-based: firstRow 20 and maxRows 10
     * bind 21 and 30, returning rows 21 to 30 of the ordering.
     */
    public PreparedStatement buildSelectQuery(final Connection con, final int firstRow, final int maxRows)
            throws SQLException {
        // ROWNUM is assigned in a subquery around the already ordered inner select, so the numbers
        // follow the ORDER BY. The two range placeholders come last in the text.
        final String sql = StringUtil.insertParameters(
                "SELECT outer.{0} FROM (SELECT ROWNUM rn, inner.{0} FROM ({1}) inner) outer WHERE outer.rn >= ? AND outer.rn <= ?",
                new String[] { "objectId", buildSelectQueryString() });
        
        if (LOG.isDebugEnabled()) {
            LOG.debug(sql);
        }
        
        final PreparedStatement result = con.prepareStatement(sql);
        
        // The returned index is the first free one, so the row bounds bind after all inner
        // parameters, matching their position at the end of the SQL.
        int i = bindParameterValues(result, false);
        // The ints are boxed to Integer and bound through setInt. firstRow + maxRows is int
        // arithmetic and wraps to a negative number above Integer.MAX_VALUE.
        setParameter(result, i, firstRow + 1);
        setParameter(result, i + 1, firstRow + maxRows);
        
        return result;
    }
    
    /**
     * Shared text for both select variants. Join, where and order are derived from the current
     * state without changing what later builds produce.
     */
    private String buildSelectQueryString() {
        final String join = buildJoin(false);
        final String where = buildWhere(false);
        final String order = buildOrder();
        return StringUtil
                .insertParameters(
                        "SELECT /*+ LEADING({0})*/ {0}.{1} FROM aq_aggregate {0}{2}{3} GROUP BY {0}.{1}{4}",
                        new String[] { AGGREGATE_ALIAS, "objectId", join,
                                where, order });
    }
    
    /**
     * Binds from index 1 in the order placeholders appear: metadata names in the join ON clauses,
     * role ids in the links join, filter values in WHERE, then the search text in contains. It
     * returns the next unused index. Two names, one role, three values and a search use indexes 1
     * to 7 and return 8.
     */
    private int bindParameterValues(final PreparedStatement result, final boolean count) throws SQLException {
        int i = 1;
        
        if (metadataAliases != null) {
            for (final String name : metadataAliases.keySet()) {
                // Mirrors buildJoin: in the count query only names with a custom filter had a join
                // written, so only those names get a parameter.
                if (!count || hasCustomFilter(name)) {
                    setParameter(result, i, name);
                    i++;
                }
            }
        }
        
        // Uses the same condition as the role IN list in buildJoin; without a search there is no
        // links join and no role is bound.
        if (hasFullTextQuery() && hasRoles()) {
        	for (final long roleId : compositeRoles) {
        		setParameter(result, i, roleId);
        		i++;
        	}
        }
        
        for (final Object value : values) {
            setParameter(result, i, value);
            i++;
        }
        
        // Equivalent to hasFullTextQuery. The search text is bound last because contains is the
        // last predicate in the WHERE clause.
        if (fullTextQuery != null && !fullTextQuery.isEmpty()) {
            setParameter(result, i, fullTextQuery);
            i++;
        }
        
        return i;
    }
    
    /**
     * Joins the filter text and the full-text predicate with AND under one WHERE; with neither,
     * the result is empty for both count and select. The label 1 passed to contains is the label
     * that SCORE(1) reads in buildOrder.
     */
    private String buildWhere(final boolean count) {
        final boolean hasFilters = hasFilters();
        final boolean hasFullText = hasFullTextQuery();
        
        if (count && !hasFilters && !hasFullText) {
            return "";
        }
        
        final StringBuilder where = new StringBuilder();
        
        if (hasFilters || hasFullText) {
            where.append(" WHERE ");
        }
        
        if (hasFilters) {
            where.append(mFilters.toString());
        }
        
        if (hasFullText) {
            if (hasFilters) {
                where.append(" AND ");
            }
            
            where.append("contains(ft.text, ?, 1) > 0");
        }
        
        return where.toString();
    }
    
    /**
     * Writes one LEFT JOIN of aggregate_metadata per alias, keyed on aggregateId and a bound name.
     * Aggregates without that metadata therefore still appear, with null columns that IS NULL
     * filters can match. A search adds inner joins through aq_aggregate_links to aq_fulltext.
     * Example: " LEFT JOIN aggregate_metadata m0 ON m0.aggregateId=a.objectId AND m0.name=?".
     */
    private String buildJoin(final boolean count) {
        if (!hasJoins()) {
            return "";
        }
        
        StringBuilder join = new StringBuilder();
        for (Map.Entry<String, String> entry : getMetadataAliases().entrySet()) {
            String name = entry.getKey();
            String alias = entry.getValue();
            
            // A left join never removes aggregates, and grouping by objectId folds any extra rows.
            // Leaving out sort-only joins therefore gives the same count.
            if (count && !hasCustomFilter(name)) {
                continue;
            }
            
            join.append(" LEFT JOIN ")
            .append("aggregate_metadata").append(" ").append(alias)
            .append(" ON ")
            .append(alias).append(".").append("aggregateId")
            .append("=")
            .append(AGGREGATE_ALIAS).append(".").append("objectId")
            .append(" AND ")
            .append(alias).append(".").append("name")
            .append("=?");
        }
        
        if (hasFullTextQuery()) {
        	join.append(" INNER JOIN aq_aggregate_links links ON links.rootId=")
        	.append(AGGREGATE_ALIAS).append(".").append("objectId");
        	if (hasRoles()) {
        		join.append(" AND links.compositeRoleId IN (");
        		// Writes one placeholder per role, e.g. "IN (?,?,?)" for three roles;
        		// bindParameterValues binds them in list order.
        		for (int i = 0; i < compositeRoles.size(); i++) {
        			if (i > 0) {
        				join.append(",");
        			}
        			join.append("?");
        		}
        		join.append(")");
        	}
        	join.append(" INNER JOIN aq_fulltext ft ON ft.objectId=links.fulltextId");
        }
        
        return join.toString();
    }

    /**
     * Puts explicit terms first and then adds relevance when a search is set, e.g. " ORDER BY
     * MIN(a.creationDate) ASC, SUM(SCORE(1)) DESC". Because the query is grouped, SUM totals the
     * score over every full-text row linked to one objectId.
     */
    private String buildOrder() {
        final boolean sorting = hasSorting();
        final boolean fulltext = hasFullTextQuery();
        
        if (!sorting && !fulltext) {
            return "";
        }
        
        final StringBuilder orderBy = new StringBuilder(" ORDER BY");
        if (sorting) {
            orderBy.append(" ").append(mOrder.toString());
        }
        if (fulltext) {
            orderBy.append(sorting ? ", " : " ").append("SUM(SCORE(1)) DESC");
        }
        
        return orderBy.toString();
    }
    
    /**
     * Returns the SQL tail of one comparison and adds its bound values to values at the same time,
     * which keeps the placeholder order. A null or unknown value turns EQ and LIKE into IS NULL,
     * and NE and NOTLIKE into IS NOT NULL. An unknown value for GT, GTE, LT or LTE is replaced by
     * handleUnknownAndEmptyList before this runs. Other operators throw IllegalArgumentException.
     */
    private String translateCondition(final ConditionOperator operator, final IValue value) {
        if (ConditionOperator.EQ.equals(operator)) {
            if (value == null || value.isUnknown()) {
                return " IS NULL";
            }
            values.add(translateValue(toSingleValue(operator, value)));
            return "=?";
            
        } else if (ConditionOperator.GT.equals(operator)) {
            values.add(translateValue(toSingleValue(operator, value)));
            return ">?";
            
        } else if (ConditionOperator.GTE.equals(operator)) {
            values.add(translateValue(toSingleValue(operator, value)));
            return ">=?";
            
        } else if (ConditionOperator.IN.equals(operator) || ConditionOperator.NOTIN.equals(operator)) {
            StringBuilder builder = new StringBuilder(
                    ConditionOperator.IN.equals(operator) ? " IN (" : " NOT IN (");
            // One placeholder per known list item, for example " IN (?,?,?)" for three items. An
            // unknown item is written as NULL and binds nothing. The empty-list case has already
            // been handled in handleUnknownAndEmptyList.
            Object[] items = translateValues(value.toListValue());
            for (int i = 0; i < items.length; i++) {
                builder.append(i == 0 ? "" : ",");
                if (items[i] == null) {
                    builder.append("NULL");
                } else {
                    builder.append("?");
                    values.add(items[i]);
                }
            }
            builder.append(")");
            return builder.toString();
            
        } else if (ConditionOperator.LIKE.equals(operator)) {
            if (value == null || value.isUnknown()) {
                return " IS NULL";
            }
            // Substring match: the translated value is wrapped in percent signs on both sides, so
            // "abc" binds "%abc%".
            values.add("%" + translateValue(toSingleValue(operator, value)) + "%");
            return " LIKE ?";
            
        } else if (ConditionOperator.LT.equals(operator)) {
            values.add(translateValue(toSingleValue(operator, value)));
            return "<?";
            
        } else if (ConditionOperator.LTE.equals(operator)) {
            values.add(translateValue(toSingleValue(operator, value)));
            return "<=?";
            
        } else if (ConditionOperator.NE.equals(operator)) {
            if (value == null || value.isUnknown()) {
                return " IS NOT NULL";
            }
            values.add(translateValue(toSingleValue(operator, value)));
            return "!=?";
            
        } else if (ConditionOperator.NOTLIKE.equals(operator)) {
            if (value == null || value.isUnknown()) {
                return " IS NOT NULL";
            }
            values.add("%" + translateValue(toSingleValue(operator, value)) + "%");
            return " NOT LIKE ?";
        }
        
        throw new IllegalArgumentException("Unsupported operator: " + operator);
    }
    
    private String translateOperator(final FilterOperator operator) {
        if (FilterOperator.AND.equals(operator)) {
            return " AND ";
            
        } else if (FilterOperator.OR.equals(operator)) {
            return " OR ";
        }
        
        throw new IllegalArgumentException("Unsupported operator: " + operator);
    }
    
    /**
     * Picks the parse helper of the value's data type, so a filter's data type decides which Java
     * object is bound. setParameter binds only Boolean, Date, Double, Integer, Long and String,
     * and throws for anything else. Unknown values give null, and unlisted data types throw
     * IllegalArgumentException.
     */
    private Object translateValue(final ISingleValue value) {
        final DataType type = value.getDataType();
        if (value == null || value.isUnknown()) {
            return null;
            
        } else if (DataType.BOOLEAN.equals(type)) {
            return BooleanValue.parseBoolean(value);
            
        } else if (DataType.CURRENCY.equals(type)) {
            return Currency.parseDouble(value);
            
        } else if (DataType.DATE.equals(type)) {
            return DateValue.parseDate(value);
            
        } else if (DataType.DATETIME.equals(type)) {
            return DateTimeValue.parseDate(value);
            
        } else if (DataType.INTEGER.equals(type)) {
            return IntegerValue.parseLong(value);
            
        } else if (DataType.NUMBER.equals(type)) {
            return NumberValue.parseDouble(value);
            
        } else if (DataType.PERCENTAGE.equals(type)) {
            return Percentage.parsePercentage(value);
            
        } else if (DataType.STRING.equals(type)) {
            return StringValue.parseString(value);
        }
        
        throw new IllegalArgumentException("Unsupported data type: " + type);
    }
    
    /**
     * Returns an array with one entry per list item, in list order. A nested list item throws
     * IllegalArgumentException.
     */
    private Object[] translateValues(final IListValue value) {
        Object[] result = new Object[value.getValueCount()];
        for (int i = 0; i < result.length; i++) {
            IValue item = value.getValueAt(i);
            if (!item.isSingleValue()) {
                throw new IllegalArgumentException("Nested lists are not supported");
            }
            result[i] = translateValue(item.toSingleValue());
        }
        return result;
    }
    
    /**
     * Maps a standard field to its aq_aggregate column. ID maps to aggregateId, while INTERNAL_ID
     * maps to objectId, the column the queries group by. Any other field throws.
     */
    private String translateField(final FieldType field) {
        if (FieldType.CREATED_BY_ID.equals(field)) {
            return "createdById";
            
        } else if (FieldType.CREATED_BY_USERNAME.equals(field)) {
            return "createdByUsername";
            
        } else if (FieldType.CREATION_DATE.equals(field)) {
            return "creationDate";
            
        } else if (FieldType.ID.equals(field)) {
            return "aggregateId";
            
        } else if (FieldType.LAST_UPDATED.equals(field)) {
            return "lastUpdated";
            
        } else if (FieldType.LAST_UPDATED_BY_ID.equals(field)) {
            return "lastUpdatedById";
            
        } else if (FieldType.LAST_UPDATED_BY_USERNAME.equals(field)) {
            return "lastUpdatedByUsername";
            
        } else if (FieldType.LATEST.equals(field)) {
            return "latest";
            
        } else if (FieldType.TYPE.equals(field)) {
            return "type";
            
        } else if (FieldType.VERSION.equals(field)) {
            return "version";
            
        } else if (FieldType.INTERNAL_ID.equals(field)) {
        	return "objectId";
        }
        
        throw new IllegalArgumentException("Unknown aggregate field: " + field);
    }
    
    /**
     * Chooses which typed value column of aggregate_metadata a custom field reads; filters and
     * sort terms use the same mapping.
     */
    private String translateMetadata(final DataType type) {
        if (DataType.BOOLEAN.equals(type)) {
            return "booleanValue";
            
        } else if (DataType.CURRENCY.equals(type)) {
            return "currencyValue";
            
        } else if (DataType.DATE.equals(type)) {
            return "dateValue";
            
        } else if (DataType.DATETIME.equals(type)) {
            return "dateTimeValue";
            
        } else if (DataType.INTEGER.equals(type)) {
            return "intValue";
            
        } else if (DataType.NUMBER.equals(type)) {
            return "numberValue";
            
        } else if (DataType.PERCENTAGE.equals(type)) {
            return "percentageValue";
            
        } else if (DataType.STRING.equals(type)) {
            return "stringValue";
        }
        
        throw new IllegalArgumentException("Unsupported data type for custom metadata: " + type);
    }
    
    /**
     * Guard for operators that take one value: a list value throws IllegalArgumentException naming
     * the operator.
     */
    private ISingleValue toSingleValue(final ConditionOperator operator, final IValue value) {
        if (value.isSingleValue()) {
            return value.toSingleValue();
        }
        
        throw new IllegalArgumentException("Operator " + operator + " is incomatible with value " + value);
    }
    
    /**
     * Binds by runtime class. A java.util.Date, including its java.sql subclasses, is bound as a
     * Timestamp, so the time of day is kept. Null, or any other class, throws
     * IllegalArgumentException, because instanceof is false for null.
     */
    private void setParameter(final PreparedStatement stmt, final int index, final Object value) throws SQLException {
        if (LOG.isDebugEnabled()) {
            LOG.debug(String.format("setting parameter %d to %s", index, value));
        }
        
        if (value instanceof Boolean) {
            stmt.setBoolean(index, (Boolean) value);
            
        } else if (value instanceof Date) {
            final Date date = (Date) value;
            stmt.setTimestamp(index, new Timestamp(date.getTime()));
            
        } else if (value instanceof Double) {
            stmt.setDouble(index, (Double) value);
            
        } else if (value instanceof Integer) {
            stmt.setInt(index, (Integer) value);
            
        } else if (value instanceof Long) {
            stmt.setLong(index, (Long) value);
            
        } else if (value instanceof String) {
            stmt.setString(index, (String) value);
            
        } else {
            throw new IllegalArgumentException("Unsupported type for value " + value);
        }
    }
    
    /**
     * Writes a constant condition when the outcome needs no data, and returns true so the caller
     * writes nothing more. An empty IN list matches nothing with (1=0), and an empty NOT IN list
     * matches everything with (1=1). GT, GTE, LT and LTE against an unknown value match nothing.
     * For IN and NOTIN the value must convert to a list.
     */
    private boolean handleUnknownAndEmptyList(final ConditionOperator operator, final IValue value) {
        if (ConditionOperator.IN.equals(operator)) {
            final IListValue listValue = value.toListValue();
            if (listValue.getValueCount() == 0) {
                filters().append("(1=0)");
                return true;
            }
            
        } else if (ConditionOperator.NOTIN.equals(operator)) {
            final IListValue listValue = value.toListValue();
            if (listValue.getValueCount() == 0) {
                filters().append("(1=1)");
                return true;
            }
            
        } else if (ConditionOperator.LT.equals(operator) && value.isUnknown()) {
            filters().append("(1=0)");
            return true;
            
        } else if (ConditionOperator.LTE.equals(operator) && value.isUnknown()) {
            filters().append("(1=0)");
            return true;
            
        } else if (ConditionOperator.GT.equals(operator) && value.isUnknown()) {
            filters().append("(1=0)");
            return true;
            
        } else if (ConditionOperator.GTE.equals(operator) && value.isUnknown()) {
            filters().append("(1=0)");
            return true;
        }
        
        return false;
    }
    
    /**
     * Returns the alias for a metadata name, creating the next one on first use, so filters and
     * sort terms on the same name share one join. Example: names "x", "y", "x" get m0, m1, m0.
     */
    private String getMetadataAlias(final String name) {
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
            metadataAliases = new LinkedHashMap<String, String>();
        }
        
        return metadataAliases;
    }
    
    /**
     * Creating the builder here makes hasFilters true, so every caller appends text immediately
     * after calling this.
     */
    private StringBuilder filters() {
        if (mFilters == null) {
            mFilters = new StringBuilder();
        }
        
        return mFilters;
    }
    
    private StringBuilder order() {
        if (mOrder == null) {
            mOrder = new StringBuilder();
        }
        
        return mOrder;
    }
    
    /**
     * False until at least one custom filter has been written.
     */
    private boolean hasCustomFilter(final String name) {
        return customFilterNames != null && customFilterNames.contains(name);
    }
    
    private void putCustomFilter(final String name) {
        if (customFilterNames == null) {
            customFilterNames = new HashSet<String>();
        }
        customFilterNames.add(name);
    }
    
    private boolean hasMetadataJoins() {
        return metadataAliases != null && metadataAliases.size() > 0;
    }
    
    private boolean hasFullTextQuery() {
        return fullTextQuery != null && !fullTextQuery.isEmpty();
    }
    
    private boolean hasJoins() {
        return hasMetadataJoins() || hasFullTextQuery();
    }
    
    /**
     * Any write through filters() counts, including a constant condition such as "(1=0)".
     */
    private boolean hasFilters() {
        return mFilters != null;
    }
    
    private boolean hasSorting() {
        return mOrder != null;
    }
    
    private boolean hasRoles() {
        return compositeRoles != null && !compositeRoles.isEmpty();
    }
    
    /**
     * Rewrites the search in Oracle Text syntax. Each space-separated term is wrapped in braces so
     * its characters are taken literally, any closing brace inside a term is doubled, and terms
     * are joined with commas, the accumulate operator. Example: "red  box}" gives "{red},{box}}}".
     * Empty terms are skipped, so an all-space query gives "".
     */
    private String escapeFullTextQuery (final String query) {
        final String[] terms = StringUtil.split(query, " ");
        final StringBuilder builder = new StringBuilder();
        
        for (String term : terms) {
            if (!term.isEmpty()) {
                if (builder.length() != 0) {
                    builder.append(",");
                }
                builder.append("{").append(term.replace("}", "}}")).append("}");
            }
        }
        
        return builder.toString();
    }
}
