/*
 * Expands a container into a statistic showing how many aggregates match a set of criteria. The
 * criteria arrive as XML in the context's "data" parameter. parseEntries reads them, and
 * createCachekey hashes their evaluated values into a session key. The count comes from the
 * session cache, or, when the entry is missing or older than the configured timeout,
 * createCriteria and the repository compute it and it is cached again. The count ends up in the
 * container's "value" property with the "statistic" content style.
 */
package com.ixmevia.plugin.aggregatedao.container.impl;

import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.composer.model.ContentStyle;
import com.ixmevia.interactions.composer.model.RendererProperty;
import com.ixmevia.interactions.composer.model.definition.ContainerDefinition;
import com.ixmevia.interactions.config.cache.CacheDataEntry;
import com.ixmevia.interactions.config.cache.ICacheConfiguration;
import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.IListValue;
import com.ixmevia.interactions.foundation.IValue;
import com.ixmevia.interactions.foundation.convert.ConversionException;
import com.ixmevia.interactions.foundation.text.MultilingualText;
import com.ixmevia.interactions.foundation.text.StringUtil;
import com.ixmevia.interactions.foundation.types.DateTimeValue;
import com.ixmevia.interactions.foundation.types.StringValue;
import com.ixmevia.interactions.foundation.xml.parsing.IXmlNode;
import com.ixmevia.interactions.foundation.xml.parsing.XmlDOMParser;
import com.ixmevia.interactions.metamodel.IAggregateDefinition;
import com.ixmevia.interactions.portal.IContainerContext;
import com.ixmevia.interactions.portal.IContainerExpander;
import com.ixmevia.interactions.portal.ISessionScope;
import com.ixmevia.interactions.portal.ServiceException;
import com.ixmevia.interactions.process.search.ConditionOperator;
import com.ixmevia.interactions.rule.IExpression;
import com.ixmevia.interactions.rule.IExpressionParser;
import com.ixmevia.interactions.rule.RuleEngineException;
import com.ixmevia.interactions.rule.exception.RuleEngineParseException;
import com.ixmevia.plugin.aggregatedao.container.FieldType;
import com.ixmevia.plugin.aggregatedao.repository.AggregateResult;
import com.ixmevia.plugin.aggregatedao.repository.AggregateStatisticCriteria;
import com.ixmevia.plugin.aggregatedao.repository.IAggregateCriteria;
import com.ixmevia.plugin.aggregatedao.repository.IAggregateRepository;
import com.ixmevia.plugin.aggregatedao.repository.filter.CustomAggregateFilter;
import com.ixmevia.plugin.aggregatedao.repository.filter.IFilter;
import com.ixmevia.plugin.aggregatedao.repository.filter.StandardAggregateFilter;
import com.ixmevia.plugin.aggregatedao.service.SearchCriteriaEntry;

import java.util.ArrayList;
import java.util.List;

public class StatisticAggregateContainerImpl implements IContainerExpander {
    /**
     * Name of the container property that receives the match count.
     */
    protected static final String PROPERTY_VALUE = "value";

    private final IAggregateRepository repository;
    /**
     * Source of the cache timeout, in seconds, which refreshData reads.
     */
    private ICacheConfiguration cacheConfiguration;

    /**
     * Builds one SearchCriteriaEntry per child node, taking metadata, metadataType and operator
     * from attributes and the value from the node text. It returns null if reading any child
     * throws, which expand treats as unreadable criteria. A metadataType other than CustomMetadata
     * or StandardMetadata, compared ignoring case, throws IllegalArgumentException.
     */
    protected ArrayList<SearchCriteriaEntry> parseEntries(IXmlNode xml) {
        IXmlNode[] criteria = xml.getChildren();
        ArrayList<SearchCriteriaEntry> list = new ArrayList<SearchCriteriaEntry>();
        for (IXmlNode child : criteria) {
            String metadata = null, metadataType = null, operator = null, value = null;
            try {
                metadata = child.getAttribute("metadata");
                metadataType = child.getAttribute("metadataType");
                operator = child.getAttribute("operator");
                value = child.getValue();
            } catch (Exception e) {
                return null;
            }
            if (!metadataType.equalsIgnoreCase("CustomMetadata") && !metadataType.equalsIgnoreCase("StandardMetadata")) {
                throw new IllegalArgumentException("MetadataType: " + metadataType
                    + " is not supported. Expecting StandardMetadata or CustomMetadata.");
            }
            // The custom flag is true only for CustomMetadata.
            list.add(new SearchCriteriaEntry(metadata, metadataType.equalsIgnoreCase("CustomMetadata"), operator, value));
        }
        return list;
    }

    public StatisticAggregateContainerImpl(IAggregateRepository repository, ICacheConfiguration cacheConfiguration) {
        this.repository = repository;
        this.cacheConfiguration = cacheConfiguration;
    }

    /**
     * Adds one filter per entry whose value expression evaluates to non-null against the profile;
     * entries with an empty value or a null result add no filter. Standard metadata maps to a
     * FieldType, while custom metadata takes its data type from the aggregate definition. It
     * returns null if that lookup fails, which getResultTotal reports as -1.
     */
    private AggregateStatisticCriteria createCriteria(String aggregateType, List<SearchCriteriaEntry> entryList, IContainerContext context)
        throws RuleEngineException, RuleEngineParseException {
        AggregateStatisticCriteria criteria = new AggregateStatisticCriteria();
        IExpressionParser expressionParser = context.getRuleEngine().getExpressionParser();

        for (SearchCriteriaEntry e : entryList) {
            IFilter newFilter = null;
            // The operator text must match a ConditionOperator constant name exactly, or valueOf
            // throws IllegalArgumentException.
            ConditionOperator operator = ConditionOperator.valueOf(e.getOperator());
            IExpression filterExpression = StringUtil.notEmpty(e.getValue()) ? expressionParser.expressionFor(e.getValue())
                    : null;
            IValue value = filterExpression != null ? filterExpression.evaluateWith(context.getProfile()) : null;
            if (value != null) {
                if (!e.isCustomMetadata()) {
                    newFilter = new StandardAggregateFilter(FieldType.forName(e.getMetadata()), operator, value, true);
                } else {
                    IAggregateDefinition aggregate = null;
                    try {
                        aggregate = context.getMetaModel().getAggregateDefinition(aggregateType);
                        DataType customFieldType = aggregate.getMetadata(e.getMetadata()).getDataType();
                        newFilter = new CustomAggregateFilter(e.getMetadata(), customFieldType, operator, value, true);
                    } catch (Exception exception) {
                        return null;
                    }
                }
                criteria.addFilter(newFilter);
            }
        }
        // Any returned criteria is restricted to the requested aggregate type, even when no entry
        // added a filter.
        criteria.addFilter(new StandardAggregateFilter(FieldType.TYPE, ConditionOperator.EQ, StringValue.valueOf(aggregateType), false));
        return criteria;
    }

    /**
     * A null container or context gives null. The container comes back unchanged and without a
     * count when the criteria are unreadable, the session scope is missing, or the count cannot be
     * built.
     */
    public Container expand(Container container, ContainerDefinition definition, IContainerContext context)
        throws Exception {
        if (container == null) {
            return null;
        }
        if (context == null) {
            return null;
        }
        final String data = context.getParameter("data");
        IXmlNode xml = new XmlDOMParser().parse(data);
        String aggregateType = xml.getAttributeSafe("aggregateType");
        ArrayList<SearchCriteriaEntry> entryList = parseEntries(xml);
        // A null entry list means the criteria could not be read, so no count is shown.
        if (entryList == null) {
            return container;
        }
        // Equal aggregate type and equal evaluated values give the same key, so later renders in
        // the session reuse the cached count.
        String cacheKey = createCachekey(aggregateType, entryList, context);
        ISessionScope sessionScope = context.getSessionScope();
        if (sessionScope == null) {
            return container;
        }
        int totalCount = 0;
        // Cached path: the stored count is reused while fresh, otherwise recomputed and
        // overwritten. Any failure here, including a cast or number-format error, becomes a
        // ServiceException naming the container.
        if (sessionScope.hasAttribute(cacheKey)) {
            try {
                CacheDataEntry dataWrapper = (CacheDataEntry) sessionScope.getAttribute(cacheKey);
                if (!refreshData(dataWrapper.getTimestamp())) {
                    // The count is stored as an Integer and read back through its string form.
                    totalCount = Integer.parseInt(dataWrapper.getData().toString());
                } else {
                    totalCount = getResultTotal(aggregateType, entryList, context);
                    if (totalCount != -1) {
                        sessionScope.setAttribute(cacheKey, CacheDataEntry.createEntry(new Integer(totalCount)));
                    } else {
                        return container;
                    }
                }
            } catch (Exception e) {
                throw new ServiceException(container.getName(), new MultilingualText("Error in rendering container"));
            }
        } else {
            // Cache miss: the count is computed and stored with a new timestamp. The -1 signal for
            // unbuildable criteria is never cached.
            totalCount = getResultTotal(aggregateType, entryList, context);
            if (totalCount != -1) {
                sessionScope.setAttribute(cacheKey, CacheDataEntry.createEntry(new Integer(totalCount)));
            } else {
                return container;
            }
        }
        container.setProperty(PROPERTY_VALUE, new RendererProperty(new Integer(totalCount)));
        container.setContentStyle(ContentStyle.valueOf("statistic"));
        return container;
    }

    /**
     * Runs the criteria against the repository and returns its total, or -1 when createCriteria
     * returned null.
     */
    private int getResultTotal(String aggregateType, ArrayList<SearchCriteriaEntry> entryList, IContainerContext context) {
        IAggregateCriteria criteria = createCriteria(aggregateType, entryList, context);
        if (criteria == null) {
            return -1;
        }
        AggregateResult result = repository.findByCriteria(criteria);
        return result.getTotal();
    }

    /**
     * Starts from the aggregate type and appends "|", metadata, operator and value for each entry
     * with a non-null evaluated value; list values are written in brackets, separated by commas.
     * For example, type Order with status EQ evaluating to list A,B gives "Order|statusEQ[A,B]".
     * Entries without a value add nothing, matching the entries createCriteria skips. Only the
     * string's hash is returned, as decimal text.
     */
    private String createCachekey(String aggregateType, ArrayList<SearchCriteriaEntry> entryList, IContainerContext context) {
        IExpressionParser expressionParser = context.getRuleEngine().getExpressionParser();
        StringBuilder builder = new StringBuilder(aggregateType);
        for (SearchCriteriaEntry e : entryList) {
            IExpression filterExpression = StringUtil.notEmpty(e.getValue()) ? expressionParser.expressionFor(e.getValue())
                    : null;
            IValue value = filterExpression != null ? filterExpression.evaluateWith(context.getProfile()) : null;
            if (value != null) {
                builder.append("|").append(e.getMetadata()).append(e.getOperator());

                if (value.isSingleValue()) {
                    builder.append(value.stringValue());
                } else {
                    builder.append("[");
                    String separator = "";
                    IListValue listValue = value.toListValue();
                    for (int j = 0; j < listValue.getValueCount(); j++) {
                        builder.append(separator).append(listValue.getValueAt(j).stringValue());
                        separator = ",";
                    }
                    builder.append("]");
                }
            }

        }
        int hashCode = StringUtil.createHashCode(builder.toString());
        return "" + hashCode;
    }

    /**
     * True when the entry's timestamp lies more than the timeout in the past, compared in
     * milliseconds: a timeout of 60 seconds refreshes entries older than 60000 ms. If a date
     * cannot be converted, the entry counts as fresh.
     */
    private boolean refreshData(DateTimeValue datetime) {
        long timeout = cacheConfiguration.getCacheTimeout() * 1000;

        try {
            long dif = DateTimeValue.createNow().dateValue().getTime() - datetime.dateValue().getTime();
            return dif > timeout;
        } catch (ConversionException e) {
            return false;
        }
    }
}
