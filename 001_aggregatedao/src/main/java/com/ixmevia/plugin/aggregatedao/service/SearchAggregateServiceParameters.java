/*
 * Parses a search-aggregate service call into checked search settings. The constructor first
 * records every raw call parameter as text, then parses the XML in the data parameter and reads
 * its root attributes in a fixed order: aggregate type, target entity with its id and optional
 * version attributes, max results, the latest-version flag, and last the criteria entries. The
 * steps that name model elements check them against the context's meta model, and every step
 * throws ServiceException on its first bad value, so construction either fails or fills all
 * required fields. Callers then read the results through getters, and a few setters let them
 * override the limit and the flags derived from the meta model.
 */
package com.ixmevia.plugin.aggregatedao.service;

import com.ixmevia.interactions.foundation.logging.LogFactory;
import com.ixmevia.interactions.foundation.logging.Logger;
import com.ixmevia.interactions.foundation.text.MultilingualText;
import com.ixmevia.interactions.foundation.text.StringUtil;
import com.ixmevia.interactions.foundation.xml.parsing.IXmlNode;
import com.ixmevia.interactions.foundation.xml.parsing.XmlDOMParser;
import com.ixmevia.interactions.metamodel.AttributeReference;
import com.ixmevia.interactions.metamodel.IAttributeDefinition;
import com.ixmevia.interactions.metamodel.IEntityDefinition;
import com.ixmevia.interactions.metamodel.exception.UnknownAggregateException;
import com.ixmevia.interactions.metamodel.exception.UnknownAttributeException;
import com.ixmevia.interactions.metamodel.exception.UnknownEntityException;
import com.ixmevia.interactions.portal.IServiceContext;
import com.ixmevia.interactions.portal.ITypedParameters;
import com.ixmevia.interactions.portal.ServiceException;
import com.ixmevia.interactions.process.search.ConditionOperator;

import java.util.ArrayList;
import java.util.List;

public class SearchAggregateServiceParameters  {

    private static final Logger LOG = LogFactory.getLogger(SearchAggregateServiceParameters.class);

    /**
     * Name of the service parameter that carries the XML search document; AGGREGATE_TYPE through
     * MAX_RESULTS name attributes read from that document's root node.
     */
    public static final String DATA = "data";
    public static final String AGGREGATE_TYPE = "AggregateType";
    public static final String TARGET_ENTITY = "TargetEntity";
    public static final String AGGREGATE_ID_TARGET_ATTRIBUTE = "AggregateIDTargetAttribute";
    public static final String VERSION_ID_TARGET_ATTRIBUTE = "VersionIDTargetAttribute";
    public static final String SEARCH_LATEST_VERSION_ONLY = "SearchLatestVersionOnly";
    public static final String MAX_RESULTS = "MaxResults";
    /**
     * The only two values accepted for an entry's Type attribute; buildSearchCriteriaEntries
     * rejects any other value, including an absent one.
     */
    public static final String CUSTOM_METADATA = "CUSTOMMETADATA";
    public static final String STANDARD_METADATA = "STANDARDMETADATA";

    // xml elements
    public static final String TAG_PARAMETER = "Parameter";
    /**
     * Child node of the root whose AggregateSearchCriteriaEntry children hold the criteria.
     */
    public static final String TAG_SEARCH_CRITERIA = "SearchCriteria";
    public static final String TAG_AGGREGATE_SEARCH_CONTENT_DATA = "AggregateSearchContentData";
    public static final String TAG_SEARCH_CRITERIA_ENTRY = "AggregateSearchCriteriaEntry";
    /**
     * Metadata, Operator, Name, Value and Type are read as attributes of each criteria entry node,
     * not as child elements.
     */
    public static final String TAG_METADATA = "Metadata";
    public static final String TAG_OPERATOR = "Operator";
    public static final String TAG_NAME = "Name";
    public static final String TAG_VALUE = "Value";
    public static final String TAG_TYPE = "Type";

    // Parameters
    private String aggregateType;
    /**
     * Target entity name as given in the XML; its existence in the meta model is checked during
     * construction.
     */
    private String targetEntity;
    /**
     * Built as entity name + "." + attribute name and checked to exist on the target entity.
     */
    private AttributeReference aggregateIDTargetAttribute;
    /**
     * Null when the VersionIDTargetAttribute attribute is absent or empty.
     */
    private AttributeReference versionIDTargetAttribute;
    private boolean searchLatestVersionOnly;
    /**
     * -1 means no limit was given; hasMaxResults reports false for any value of zero or below.
     */
    private int maxResults = -1;
    /**
     * Holds at least one entry after a successful construction.
     */
    private List<SearchCriteriaEntry> searchCriteriaEntries;

    // Parameter as as string
    private String parameters;

    // for search we need to know in what dimension to search
    private boolean singletonTargetEntity;
    /**
     * Both multi-value flags come from the meta model's attribute definitions;
     * versionIdMultivalued stays false when no version attribute is given.
     */
    private boolean attrributeIdMultivalued;
    private boolean versionIdMultivalued;

    public SearchAggregateServiceParameters(final IServiceContext context) throws ServiceException {
        // Taken before any validation so that toString can show the call exactly as received.
        parameters = parseParameters(context.getParameters());

        // getAggregateSerachContentData
        String xmlData = context.getParameters().getParameter(DATA);
        // An absent or empty data parameter is rejected before any XML parsing.
        if (StringUtil.isEmpty(xmlData)) {
            throw new ServiceException(context.getServiceCallName(), new MultilingualText("Prameter '" + DATA + "' is missing."));
        }

        IXmlNode aggregateSerachContentData;
        XmlDOMParser parser = new XmlDOMParser();
        aggregateSerachContentData = parser.parse(xmlData);

        // Aggregate Type
        this.findAndValidateAggregateType(aggregateSerachContentData, context);

        // Target Entity and attributes
        this.findAndValidateTargetEntityAndAttributes(aggregateSerachContentData, context);

        // max nr of results
        this.maxResults = this.getMaxResultsValue(aggregateSerachContentData, context);

        // Search latest version only
        this.searchLatestVersionOnly = this.getSearchLatestVersionOnly(aggregateSerachContentData);

        // Search criteria entry
        this.searchCriteriaEntries = buildSearchCriteriaEntries(aggregateSerachContentData, context);
    }

    /**
     * Returns -1 when the MaxResults attribute is absent or empty, otherwise its decimal value;
     * e.g. "50" gives 50, while "0" or "-5" pass through unchanged and hasMaxResults then reports
     * false. Non-numeric text, or a number outside int range, raises ServiceException wrapping the
     * NumberFormatException.
     */
    private int getMaxResultsValue(final IXmlNode aggregateSerachContentData, final IServiceContext context) {
        int max = -1;
        String stringValue = aggregateSerachContentData.getAttributeSafe(MAX_RESULTS);
        if (StringUtil.isEmpty(stringValue)) {
            return max;
        }
        try {
            max = Integer.parseInt(stringValue);
            return max;
        }
        catch(NumberFormatException e) {
            throw new ServiceException(context.getServiceCallName(), new MultilingualText("Invalid value of max number of results. Invalid value is '" + stringValue + "'."), e);
        }
    }

    /**
     * Requires the AggregateType attribute and confirms that the meta model defines it; the
     * returned definition is discarded, because only its existence matters here. The error message
     * names the meta model's module to help locate the wrong model.
     */
    private void findAndValidateAggregateType(final IXmlNode aggregateSerachContentData, final IServiceContext context) {
        this.aggregateType = getParameterAsString(aggregateSerachContentData, AGGREGATE_TYPE, context);
        try {
            context.getMetaModel().getAggregateDefinition(this.aggregateType);
        } catch (UnknownAggregateException e) {
            String msg = "The aggregate with type '" + this.aggregateType + "' is not defined in the data model. Meta model belongs to module '" + context.getMetaModel().getModuleName() + "'.";
            LOG.error(msg);
            throw new ServiceException(context.getServiceCallName(), new MultilingualText(msg), e);
        }
    }

    /**
     * Resolves the target entity, then builds each attribute reference from the definition's own
     * name, e.g. entity Order and attribute AggId give Order.AggId, and checks that the attribute
     * exists on that entity. The id attribute is required and the version attribute optional. The
     * singleton flag and the multi-value flags recorded here tell the search how the target values
     * are stored.
     */
    private void findAndValidateTargetEntityAndAttributes(final IXmlNode aggregateSerachContentData, final IServiceContext context) {
        this.targetEntity = getParameterAsString(aggregateSerachContentData, TARGET_ENTITY, context);
        IEntityDefinition entityDefinition = null;
        try {
            entityDefinition = context.getMetaModel().getEntityDefinition(this.targetEntity);
        } catch (UnknownEntityException e) {
            String msg = "The target entrity with name '" + this.targetEntity + "' is not defined in the data model. Meta model belongs to module '" + context.getMetaModel().getModuleName() + "'.";
            LOG.error(msg);
            throw new ServiceException(context.getServiceCallName(), new MultilingualText(msg), e);
        }
        this.singletonTargetEntity = entityDefinition.isSingleton();

        // Aggregate id target attribute
        this.aggregateIDTargetAttribute = new AttributeReference(entityDefinition.getName() + "." + getParameterAsString(aggregateSerachContentData, AGGREGATE_ID_TARGET_ATTRIBUTE, context));
        try {
            IAttributeDefinition attr = entityDefinition.getAttribute(this.aggregateIDTargetAttribute.getAttributeName());
            this.attrributeIdMultivalued = attr.isMultiValue();
        } catch (UnknownAttributeException e) {
            String msg = "The attribute with name '" + this.aggregateIDTargetAttribute.getAttributeName() + "' does not exists on entity with name '" + this.targetEntity + "'. Meta model belongs to module '" + context.getMetaModel().getModuleName() + "'.";
            LOG.error(msg);
            throw new ServiceException(context.getServiceCallName(), new MultilingualText(msg));
        }

        // Optional: an empty value skips the whole block, leaving the reference null and the
        // multi-value flag false.
        String versionIdTarget = aggregateSerachContentData.getAttributeSafe(VERSION_ID_TARGET_ATTRIBUTE);
        if (!StringUtil.isEmpty(versionIdTarget)) {
            this.versionIDTargetAttribute = new AttributeReference(entityDefinition.getName() + "." + versionIdTarget);
            try {
                IAttributeDefinition attr = entityDefinition.getAttribute(this.versionIDTargetAttribute.getAttributeName());
                this.versionIdMultivalued = attr.isMultiValue();
            } catch (UnknownAttributeException e) {
                String msg = "The attribute with name '" + this.versionIDTargetAttribute.getAttributeName() + "' does not exists on entity with name '" + this.targetEntity + "'. Meta model belongs to module '" + context.getMetaModel().getModuleName() + "'.";
                LOG.error(msg);
                throw new ServiceException(context.getServiceCallName(), new MultilingualText(msg));
            }

        }
    }

    /**
     * Operators that ConditionOperator already supports are returned unchanged; otherwise the
     * spelled-out names are mapped to their type strings, e.g. LESSTHANOREQUAL becomes the LTE
     * type. Any other text ends in ServiceException naming the operator.
     */
    private String translateToConditionOperator(final String operator, final IServiceContext context) {
        if (ConditionOperator.isSupported(operator)) {
            return operator;
        }
        if (StringUtil.equal("EQUALS", operator)) {
            return ConditionOperator.EQ.getType();
        }else if (StringUtil.equal("NOTEQUALS", operator)) {
            return ConditionOperator.NE.getType();
        }else if (StringUtil.equal("LESSTHAN", operator)) {
            return ConditionOperator.LT.getType();
        }else if (StringUtil.equal("LESSTHANOREQUAL", operator)) {
            return ConditionOperator.LTE.getType();
        }else if (StringUtil.equal("GREATERTHAN", operator)) {
            return ConditionOperator.GT.getType();
        }else if (StringUtil.equal("GREATERTHANOREQUAL", operator)) {
            return ConditionOperator.GTE.getType();
        }else if (StringUtil.equal("LIKE", operator)) {
            return ConditionOperator.LIKE.getType();
        }else if (StringUtil.equal("NOTLIKE", operator)) {
            return ConditionOperator.NOTLIKE.getType();
        }else if (StringUtil.equal("IN", operator)) {
            return ConditionOperator.IN.getType();
        }else if (StringUtil.equal("NOTIN", operator)) {
            return ConditionOperator.NOTIN.getType();
        }

        throw new ServiceException(context.getServiceCallName(), new MultilingualText("Operator '" + operator + "' is not supported."));
    }

    /**
     * Reads a required attribute; an absent or empty value throws ServiceException naming the
     * parameter.
     */
    private String getParameterAsString(final IXmlNode xmlNode, final String parmeterName, final IServiceContext context) {
        String value = xmlNode.getAttributeSafe(parmeterName);
        if (StringUtil.isEmpty(value)) {
            throw new ServiceException(context.getServiceCallName(), new MultilingualText("The required parameter '" + parmeterName + "' has not been specified."));
        }
        return value;
    }

    /**
     * Absent or empty means false; otherwise Boolean.valueOf applies, so only "true" in any letter
     * case gives true, and text such as "yes" or "1" gives false.
     */
    private boolean getSearchLatestVersionOnly(final IXmlNode xmlNode) {
        String showLatestVersionOnly = xmlNode.getAttributeSafe(SEARCH_LATEST_VERSION_ONLY);
        if (StringUtil.isEmpty(showLatestVersionOnly)) {
            return false;
        }
        return Boolean.valueOf(showLatestVersionOnly).booleanValue();
    }

    /**
     * Turns each criteria entry, in document order, into a SearchCriteriaEntry. Type must be
     * CUSTOMMETADATA or STANDARDMETADATA and the operator must translate; Metadata and Value are
     * stored as read, without checks.
     */
    private List<SearchCriteriaEntry> buildSearchCriteriaEntries(final IXmlNode xmlNode, final IServiceContext context) {
        List<SearchCriteriaEntry> criteriaEntries = new ArrayList<SearchCriteriaEntry>();
        boolean isCustomMetadata;
        IXmlNode searchCriteriaNode = xmlNode.getChildSafe(TAG_SEARCH_CRITERIA);
        IXmlNode[] entries = searchCriteriaNode.getChildren(TAG_SEARCH_CRITERIA_ENTRY);

        // at least one search criteria must be present
        if (entries.length == 0) {
            throw new ServiceException(context.getServiceCallName(), new MultilingualText("The service call must contain at least one search criteria."));
        }

        for (int i = 0; i < entries.length; i++) {
            String metadata = entries[i].getAttributeSafe(TAG_METADATA);

            // Reset for each entry so that a preceding custom entry does not mark this one as
            // custom.
            isCustomMetadata = false;
            String type = entries[i].getAttributeSafe(TAG_TYPE);
            if (StringUtil.equal(CUSTOM_METADATA, type)) {
                isCustomMetadata = true;
            } else if (!StringUtil.equal(STANDARD_METADATA, type)) {
                throw new ServiceException(context.getServiceCallName(), new MultilingualText("Unsupported aggregate serach criteria type '" + type + "'."));
            }

            // Operator is normalized here, so every stored entry carries a ConditionOperator type
            // string.
            String operator = translateToConditionOperator(entries[i].getAttributeSafe(TAG_OPERATOR), context);
            String value = entries[i].getAttributeSafe(TAG_VALUE);
            SearchCriteriaEntry entry = new SearchCriteriaEntry(metadata, isCustomMetadata, operator, value);

            criteriaEntries.add(entry);
        }

        return criteriaEntries;
    }

    /**
     * Shows the raw parameter snapshot followed by the parsed core values; the limit, the criteria
     * and the derived flags are not included.
     */
    @Override
    public String toString() {
        return String.format("%s [%s=%s, %s=%s, %s=%s, %s=%s, %s=%s]",
            this.parameters,
            SearchAggregateServiceParameters.AGGREGATE_TYPE,
            this.aggregateType,
            SearchAggregateServiceParameters.TARGET_ENTITY,
            this.targetEntity,
            SearchAggregateServiceParameters.AGGREGATE_ID_TARGET_ATTRIBUTE,
            this.aggregateIDTargetAttribute,
            SearchAggregateServiceParameters.VERSION_ID_TARGET_ATTRIBUTE,
            this.versionIDTargetAttribute,
            SearchAggregateServiceParameters.SEARCH_LATEST_VERSION_ONLY,
            this.searchLatestVersionOnly);
    }

    /**
     * Joins each key with its value as key=value, comma-separated inside brackets; e.g. keys a and
     * b with values 1 and 2 give "[a=1, b=2]", and no keys give "[]".
     */
    private String parseParameters(final ITypedParameters params) {
        final StringBuilder builder = new StringBuilder("[");
        final String[] keys = params.getParameterKeys();
        for (int i = 0; i < keys.length; i++) {
            if (i != 0) {
                builder.append(", ");
            }
            builder.append(String.format("%s=%s", keys[i], params.getParameter(keys[i])));
        }
        builder.append("]");
        return builder.toString();
    }

    public String getAggregateType() {
        return aggregateType;
    }

    public String getTargetEntity() {
        return targetEntity;
    }

    public AttributeReference getAggregateIDTargetAttribute() {
        return aggregateIDTargetAttribute;
    }

    public AttributeReference getVersionIDTargetAttribute() {
        return versionIDTargetAttribute;
    }

    public boolean isSearchLatestVersionOnly() {
        return searchLatestVersionOnly;
    }

    public List<SearchCriteriaEntry> getSearchCriteriaEntries() {
        return searchCriteriaEntries;
    }

    public int getMaxResults() {
        return maxResults;
    }

    /**
     * Replaces the parsed limit; values of zero or below make hasMaxResults return false.
     */
    public void setMaxResults(int maxResults) {
        this.maxResults = maxResults;
    }

    /**
     * True only for a positive limit; both the default -1 and an explicit 0 report false.
     */
    public boolean hasMaxResults() {
        return this.maxResults > 0;
    }

    public boolean isSingletonTargetEntity() {
        return singletonTargetEntity;
    }

    /**
     * Replaces the flag that the constructor took from the meta model.
     */
    public void setSingletonTargetEntity(boolean singletonTargetEntity) {
        this.singletonTargetEntity = singletonTargetEntity;
    }

    public boolean isAttrributeIdMultivalued() {
        return attrributeIdMultivalued;
    }

    public void setAttrributeIdMultivalued(boolean attrributeIdMultivalued) {
        this.attrributeIdMultivalued = attrributeIdMultivalued;
    }

    public boolean isVersionIdMultivalued() {
        return versionIdMultivalued;
    }

    public void setVersionIdMultivalued(boolean versionIdMultivalued) {
        this.versionIdMultivalued = versionIdMultivalued;
    }
}
