/*
 * Runs a configured search over stored aggregates and writes the ids of the matches into the
 * session profile. handle builds an AggregateCriteria from a fixed type filter, an optional
 * latest-version filter and one filter per configured search criteria entry, then asks the
 * repository for matching references. The result count picks one of three events. In every case
 * the target entity is cleared first, and a non-empty result is then written either onto a single
 * active instance or as one new instance per match. The parsed parameters are kept in a field that
 * the private helpers read during the same call.
 */
package com.ixmevia.plugin.aggregatedao.service.impl;

import com.ixmevia.interactions.foundation.IValue;
import com.ixmevia.interactions.foundation.logging.LogFactory;
import com.ixmevia.interactions.foundation.logging.Logger;
import com.ixmevia.interactions.foundation.text.MultilingualText;
import com.ixmevia.interactions.foundation.types.BooleanValue;
import com.ixmevia.interactions.foundation.types.IntegerValue;
import com.ixmevia.interactions.foundation.types.StringValue;
import com.ixmevia.interactions.framework.service.ServiceResult;
import com.ixmevia.interactions.metamodel.IAggregateDefinition;
import com.ixmevia.interactions.metamodel.IMetadataDefinition;
import com.ixmevia.interactions.portal.IService;
import com.ixmevia.interactions.portal.IServiceContext;
import com.ixmevia.interactions.portal.IServiceResult;
import com.ixmevia.interactions.portal.ServiceException;
import com.ixmevia.interactions.process.search.ConditionOperator;
import com.ixmevia.interactions.profile.IEntityInstance;
import com.ixmevia.interactions.rule.RuleEngineException;
import com.ixmevia.plugin.aggregatedao.container.FieldType;
import com.ixmevia.plugin.aggregatedao.repository.AggregateCriteria;
import com.ixmevia.plugin.aggregatedao.repository.IAggregateRepository;
import com.ixmevia.plugin.aggregatedao.repository.SearchAggregateResult;
import com.ixmevia.plugin.aggregatedao.repository.filter.CustomAggregateFilter;
import com.ixmevia.plugin.aggregatedao.repository.filter.IFilter;
import com.ixmevia.plugin.aggregatedao.repository.filter.StandardAggregateFilter;
import com.ixmevia.plugin.aggregatedao.service.SearchAggregateServiceParameters;
import com.ixmevia.plugin.aggregatedao.service.SearchCriteriaEntry;

import java.util.List;

/**
 * A service for finding all referenced aggregate ids Query criteria can be built with the help of search criteria entry
 * 
 * <p>
 * The following example search for a Funds with a ForeignCurrency of EURO
 * 
 * <pre>
 *   &lt;search aggregateTypeName="Fund"&gt;
 *   	&lt;searchCriteriaEntry metadata="ForeignCurrency" operator="EQ" isCustomMetadata="true" value="EURO"/&gt;
 *   &lt;/search&gt;
 * </pre>
 * 
 * </p>
 * 
 * <p>
 * 
 * Target attributes could be single or multivalue. If you try to save more aggregate id's at single valued target
 * attributs an exception will be thrown
 * 
 */
public class SearchAggregateServiceImpl implements IService {

    private static final Logger LOG = LogFactory.getLogger( SearchAggregateServiceImpl.class );
    /**
     * Event names returned by handle for an empty, a single and a multi-element result; the
     * service call routes on these strings.
     */
    public static final String FOUND_NO_AGGREGATES = "FoundNoAggregates";
    /**
     * Returned when the active user holds none of the roles of the aggregate definition.
     */
    private static final String UNAUTHORIZED_EVENT = "Unauthorized";

    public static final String FOUND_ONE_AGGREGATE = "FoundOneAggregate";
    public static final String FOUND_MULTIPLE_AGGREGATES = "FoundMultipleAggregates";

    private IAggregateRepository repository;
    /**
     * Assigned anew at the start of each handle call and read by every helper below, so the
     * helpers rely on handle having set it first.
     */
    private SearchAggregateServiceParameters parameters;

    public SearchAggregateServiceImpl(IAggregateRepository repository) {
        this.repository = repository;
    }

    @Override
    public IServiceResult handle(IServiceContext context) throws ServiceException, Exception {
        parameters = new SearchAggregateServiceParameters(context);
        if (LOG.isDebugEnabled()) {
            LOG.debug("handle: " + parameters);
        }

        IAggregateDefinition aggregateDefinition = context.getMetaModel().getAggregateDefinition(parameters.getAggregateType());
        // The role check comes before any filter is built, so an unauthorised user gets the
        // Unauthorized event without a repository query.
        if (!aggregateDefinition.hasAnyRole(context.getSessionScope().getActiveUser().getRoles())) {
            return new ServiceResult(UNAUTHORIZED_EVENT);
        }

        IFilter typeFilter = null;
        IFilter latestFilter = null;
        AggregateCriteria criteria = new AggregateCriteria();
        // The type filter is always added and restricts matches to the requested aggregate type;
        // the latest filter is added only when the parameter is true, so the value it compares
        // against is always true.
        typeFilter =
            new StandardAggregateFilter(FieldType.TYPE, ConditionOperator.EQ, StringValue.valueOf(parameters.getAggregateType()), false);
        criteria.addFilter(typeFilter);
        if (parameters.isSearchLatestVersionOnly()) {
            latestFilter =
                new StandardAggregateFilter(FieldType.LATEST, ConditionOperator.EQ, BooleanValue.valueOf(parameters.isSearchLatestVersionOnly()), false);
            criteria.addFilter(latestFilter);
        }

        // Entry values are evaluated as expressions, and an evaluation failure is logged and
        // rethrown as a ServiceException carrying the rule engine message.
        try {
            for (SearchCriteriaEntry entry : parameters.getSearchCriteriaEntries()) {
                buildCriteriaFilter(criteria, entry, context);
            }
        } catch (RuleEngineException e) {
            LOG.error(e.getMessage());
            throw new ServiceException(context.getServiceCallName(), new MultilingualText(e.getMessage()), e);
        }

        // Without maxResults no limit is set on the criteria, so the repository is asked for every
        // match.
        if (parameters.hasMaxResults()) {
            criteria.setLimit(parameters.getMaxResults());
        }

        List<SearchAggregateResult> result = repository.findReferencesByCriteria(criteria);

        // The profile is cleared in every branch before anything is written, so ids from an
        // earlier search never remain; a search that found 2 funds followed by one that finds none
        // leaves the target entity empty.
        if (result.size() == 0) {
            clearProfile(context);
            return new ServiceResult(FOUND_NO_AGGREGATES);
        }

        else if (result.size() == 1) {
            clearProfile(context);
            updateProfile(context, result);
            return new ServiceResult(FOUND_ONE_AGGREGATE);

        }
        else {
            clearProfile(context);
            updateProfile(context, result);
            return new ServiceResult(FOUND_MULTIPLE_AGGREGATES);
        }
    }

    /**
     * Chooses the write mode: a singleton target entity receives all ids on its active instance,
     * otherwise each result gets an instance of its own.
     */
    private void updateProfile(IServiceContext context, List<SearchAggregateResult> result) {
        if (parameters.isSingletonTargetEntity()) {
            updateSingletonInstance(context, result);
        }
        else {
            createInstances(context, result);
        }
    }

    /**
     * Mirrors updateProfile so that clearing and writing always work on the same kind of target.
     */
    private void clearProfile(IServiceContext context) {
        if (parameters.isSingletonTargetEntity()) {
            clearSingletonInstance(context);
        }
        else {
            clearInstances(context);
        }
    }

    /**
     * Only the configured attributes are cleared and the active instance itself stays; the version
     * attribute is optional and touched only when configured.
     */
    private void clearSingletonInstance(IServiceContext context) {
        IEntityInstance instance = context.getActiveInstance(parameters.getTargetEntity());
        instance.clearValue(parameters.getAggregateIDTargetAttribute().getAttributeName());
        if (parameters.getVersionIDTargetAttribute() != null)
            instance.clearValue(parameters.getVersionIDTargetAttribute().getAttributeName());
    }

    /**
     * Deletes every existing instance of the target entity, so createInstances later starts from
     * none.
     */
    private void clearInstances(IServiceContext context) {
        IEntityInstance[] instances = context.getProfile().getAllInstancesForEntity(parameters.getTargetEntity(), false);
        for (IEntityInstance instance : instances) {
            context.getProfile().deleteInstance(instance, true);
        }
    }

    /**
     * For more than one result both configured attributes must be multivalued, checked before any
     * value is written; 3 results into a single-valued aggregate id attribute throw with size 3 in
     * the message, leaving the instance as clearProfile left it. With multivalued attributes
     * addValue appends one id per result in list order, keeping aggregate and version ids at
     * matching positions.
     */
    private void updateSingletonInstance(IServiceContext context, List<SearchAggregateResult> result) {
        IEntityInstance instance = context.getActiveInstance(parameters.getTargetEntity());

        if (result.size() > 1) {
            if (!parameters.isAttrributeIdMultivalued()) {
                throw new ServiceException(context.getServiceCallName(), new MultilingualText("AggregateIDTargetAttribute: '"
                    + parameters.getAggregateIDTargetAttribute().getFullname() + "' has to be multivalue bacause the result size is: "
                    + result.size()));
            }
            if (parameters.getVersionIDTargetAttribute() != null && !parameters.isVersionIdMultivalued()) {
                throw new ServiceException(context.getServiceCallName(), new MultilingualText("VersionIDTargetAttribute: '"
                    + parameters.getVersionIDTargetAttribute().getFullname() + "' has to be multivalue bacause the result size is: " + result.size()));
            }
            for (SearchAggregateResult item : result) {
                instance.addValue(parameters.getAggregateIDTargetAttribute().getAttributeName(), new IntegerValue(item.getAggregateId()));

                if (parameters.getVersionIDTargetAttribute() != null)
                    instance.addValue(parameters.getVersionIDTargetAttribute().getAttributeName(), new IntegerValue(item.getVersionId()));
            }
        }

        else {
            // Reached with exactly one result, since handle calls this only for non-empty results;
            // setValue replaces the value instead of appending.
            instance.setValue(parameters.getAggregateIDTargetAttribute().getAttributeName(), new IntegerValue(result.get(0).getAggregateId()));
            if (parameters.getVersionIDTargetAttribute() != null)
                instance.setValue(parameters.getVersionIDTargetAttribute().getAttributeName(), new IntegerValue(result.get(0).getVersionId()));
        }
    }

    /**
     * Creates one new instance per result, each holding that result's aggregate id and, when
     * configured, its version id.
     */
    private void createInstances(IServiceContext context, List<SearchAggregateResult> result) {
        for (SearchAggregateResult item : result) {
            IEntityInstance instance = context.getProfile().createInstance(parameters.getTargetEntity());
            instance.setValue(parameters.getAggregateIDTargetAttribute().getAttributeName(), new IntegerValue(item.getAggregateId()));
            if (LOG.isDebugEnabled())
                LOG.debug("Aggregate with type = '" + parameters.getAggregateType() + "' and id = '" + item.getAggregateId() + "' was added to '"
                    + parameters.getAggregateIDTargetAttribute() + "'.");
            if (parameters.getVersionIDTargetAttribute() != null) {
                instance.setValue(parameters.getVersionIDTargetAttribute().getAttributeName(), new IntegerValue(item.getVersionId()));
                if (LOG.isDebugEnabled())
                    LOG.debug("Aggregate with type = '" + parameters.getAggregateType() + "' and versions = '" + item.getVersionId()
                        + "' was added to '" + parameters.getVersionIDTargetAttribute() + "'.");
            }
        }
    }

    /**
     * Turns one configured entry into a filter and adds it to the shared criteria.
     */
    private void buildCriteriaFilter(AggregateCriteria criteria, SearchCriteriaEntry entry, IServiceContext context) throws RuleEngineException {
        IFilter filter = null;
        IValue evaluatedValue = null;

        // The entry value is parsed as an expression and evaluated against the profile, so it can
        // draw on profile data instead of a literal; a RuleEngineException propagates to handle.
        evaluatedValue = context.getExpressionParser().expressionFor(entry.getValue()).evaluateWith(context.getProfile());
        // Custom metadata needs the data type declared for it in the aggregate definition to build
        // a CustomAggregateFilter; other entries name a standard field resolved by
        // FieldType.forName. The operator text is turned into a ConditionOperator by name, such as
        // EQ.
        if (entry.isCustomMetadata()) {
            IAggregateDefinition aggregateDefinition = context.getMetaModel().getAggregateDefinition(parameters.getAggregateType());

            IMetadataDefinition metadataDefiniton = aggregateDefinition.getMetadata(entry.getMetadata());
            filter =
                new CustomAggregateFilter(entry.getMetadata(), metadataDefiniton.getDataType(), ConditionOperator.valueOf(entry.getOperator()),
                    evaluatedValue);
        }
        else {
            filter =
                new StandardAggregateFilter(FieldType.forName(entry.getMetadata()), ConditionOperator.valueOf(entry.getOperator()), evaluatedValue);
        }
        criteria.addFilter(filter);

    }

}
