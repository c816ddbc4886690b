/*
 * Saves the current profile data of an existing aggregate back to the repository, either as a new
 * version or in place. handle looks the aggregate up by the configured id, checks its type and the
 * user's roles, re-serializes entity data and metadata from the profile into the loaded Aggregate,
 * stamps the update fields and hands it to the repository. Links gathered by one AggregateLinker
 * during serialization are saved after the update, followed by a trace entry, a full-text reindex
 * and the optional version output. The parsed parameters sit in a field read by the helpers within
 * the same call.
 */
package com.ixmevia.plugin.aggregatedao.service.impl;

import com.ixmevia.interactions.foundation.IValue;
import com.ixmevia.interactions.foundation.logging.LogFactory;
import com.ixmevia.interactions.foundation.logging.Logger;
import com.ixmevia.interactions.foundation.text.MultilingualText;
import com.ixmevia.interactions.foundation.text.StringUtil;
import com.ixmevia.interactions.framework.service.ServiceResult;
import com.ixmevia.interactions.metamodel.IAggregateDefinition;
import com.ixmevia.interactions.metamodel.IMetadataDefinition;
import com.ixmevia.interactions.metamodel.exception.UnknownAggregateException;
import com.ixmevia.interactions.portal.IService;
import com.ixmevia.interactions.portal.IServiceContext;
import com.ixmevia.interactions.portal.IServiceResult;
import com.ixmevia.interactions.portal.ServiceException;
import com.ixmevia.plugin.aggregatedao.fulltext.FullTextIndexingContext;
import com.ixmevia.plugin.aggregatedao.fulltext.FullTextIndexingContextBuilder;
import com.ixmevia.plugin.aggregatedao.fulltext.IFullTextAggregateIndexer;
import com.ixmevia.plugin.aggregatedao.model.Aggregate;
import com.ixmevia.plugin.aggregatedao.model.Metadata;
import com.ixmevia.plugin.aggregatedao.repository.AggregateRepositoryException;
import com.ixmevia.plugin.aggregatedao.repository.IAggregateRepository;
import com.ixmevia.plugin.aggregatedao.serialization.AggregateLinker;
import com.ixmevia.plugin.aggregatedao.serialization.AggregateSerializer;
import com.ixmevia.plugin.aggregatedao.serialization.IAggregateCodec;
import com.ixmevia.plugin.aggregatedao.serialization.IAggregateLinker;
import com.ixmevia.plugin.aggregatedao.serialization.MetadataSerializer;
import com.ixmevia.plugin.aggregatedao.service.UpdateAggregateServiceParams;
import com.ixmevia.plugin.aggregatedao.trace.AggregateTraceMessage;

import java.util.Date;
import java.util.List;

/**
 * A service for creating a new version of an Aggregate.
 * 
 * <p>
 * 
 * Example:
 * 
 * <pre>
 *   &lt;serviceCall id="updateAggregateObjekt" serviceName="updateAggregate"&gt;
 *       
 *	   &lt;parameter name="duplicateObject" value="true"/&gt;
 *	   &lt;parameter name="updateObjectId" value="bookedEsbId"/&gt;
 *	   &lt;parameter name="aggregateType" value="Booking"/&gt;
 *	    
 *	   &lt;parameter name="serializationMetadata" value="false"/&gt;
 *	   &lt;parameter name="serializeTypes" value="Training,additionalInformation"/&gt;
 *	   &lt;parameter name="serializeNamespaces" value="default/training"/&gt;
 *	   &lt;parameter name="serializeEntities" value="default/training/training/participants"/&gt;
 *	    
 *	   &lt;parameter name="versionOuput" value="bookingObjectId"/&gt;
 *	    
 *     &lt;output eventName="Unauthorized"/&gt;
 *     &lt;output eventName="IdError"/&gt;
 *     &lt;output eventName="*"/&gt;
 *   &lt;/serviceCall&gt;
 * </pre>
 * 
 * </p>
 * 
 */
public class UpdateAggregateServiceImpl implements IService {

    private final static Logger LOG = LogFactory.getLogger(UpdateAggregateServiceImpl.class);
    /**
     * Returned both when the id parameter is unknown and when no aggregate exists for it.
     */
    private final static String ERROR_EVENT = "IdError";
    private final static String ERROR_UNAUTHORIZED = "Unauthorized";

    private final IAggregateRepository repository;
    private final IAggregateCodec codec;
    /**
     * May be null, in which case reindexing is skipped.
     */
    private final IFullTextAggregateIndexer fulltext;
    /**
     * Assigned at the start of each handle call and read by the private helpers.
     */
    private UpdateAggregateServiceParams params;

    public UpdateAggregateServiceImpl(IAggregateRepository repository, IAggregateCodec codec, IFullTextAggregateIndexer fulltext) {
        this.repository = repository;
        this.codec = codec;
        this.fulltext = fulltext;
    }

    @Override
    public IServiceResult handle(final IServiceContext context) throws ServiceException {
        try {
            params = new UpdateAggregateServiceParams(context);
            if (LOG.isDebugEnabled()) {
                LOG.debug("handle: " + params);
            }
            final IValue id = params.getAggregateId();
            // An unknown id ends the call before any repository access.
            if (id.isUnknown()) {
                return new ServiceResult(ERROR_EVENT);
            }
    
            final Aggregate oldAggregate = this.repository.findOne(id.longValue());
            if (oldAggregate == null) {
                return new ServiceResult(ERROR_EVENT); 
            }
            // The stored type must match the requested aggregateType; a mismatch is logged as a
            // warning and fails the call with an exception instead of returning an event.
            if (!StringUtil.equal(oldAggregate.getType(), params.getAggregateType())) {
                String warningMessage = "The aggregate type corresponding to AggregateId = '" + oldAggregate.getAggregateId() + "' is not equal with the parameter AggregateType = '" + params.getAggregateType()
                        + "'. The actual type is '" + oldAggregate.getType() + "'.";
                LOG.warning(warningMessage);
                throw new ServiceException(context.getServiceCallName(), new MultilingualText(warningMessage));
            }
            IAggregateDefinition aggregateDefinition;
            // An undefined aggregate type is reported together with the meta model's module name.
            try {
                aggregateDefinition = context.getMetaModel().getAggregateDefinition(oldAggregate.getType());
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Retrieving the aggregate definition for aggregate type = '" + oldAggregate.getType() + "'.");
                }
            } catch (UnknownAggregateException e) {
                String msg = "The aggregate with type '" + oldAggregate.getType() + "' is not defined in the data model. Meta model belongs to module '" + context.getMetaModel().getModuleName() + "'.";
                LOG.error(msg);
                throw new ServiceException(context.getServiceCallName(), new MultilingualText(msg), e);
            }
            // Roles are checked only after the aggregate is loaded and its definition resolved, so
            // IdError and type errors are reported before Unauthorized.
            if (!aggregateDefinition.hasAnyRole(context.getSessionScope().getActiveUser()
                    .getRoles())) {
                return new ServiceResult(ERROR_UNAUTHORIZED);
            }
            
            // The same linker is attached to the serializer and later asked to save links, so it
            // must exist before serialization and saveLinks can run only once update has returned
            // the new aggregate.
            final AggregateLinker linker = new AggregateLinker(this.repository);
            serializeAggregateData(oldAggregate, aggregateDefinition, context, linker);
            // Both serialization steps modify oldAggregate in place, and it is this object that is
            // handed to update.
            serializeAggregateMetadata(oldAggregate, aggregateDefinition, context);
            
            // Update stamps come from the current project and the active session user and are set
            // just before the repository call.
            oldAggregate.setApplicationId(context.getProject().getApplicationId());
            oldAggregate.setLastUpdated(new Date());
            oldAggregate.setLastUpdatedByUsername(context.getSessionScope().getActiveUser().getUserName());
            oldAggregate.setLastUpdatedById(context.getSessionScope().getActiveUser().getUserId());
            
            Aggregate newAggregate = null;
            try {
                // isCreateNewVersion decides whether the repository stores a new version;
                // saveLinks receives both the returned and the previous aggregate, and the trace
                // entry describes the returned one.
                newAggregate = this.repository.update(oldAggregate, params.isCreateNewVersion());
                linker.saveLinks(newAggregate, oldAggregate);
                LOG.info("Aggregate '" + newAggregate.getType() + "' was updated.");
                context.getTraceEngine().trace(AggregateTraceMessage.forUpdate(context.getProject().getApplicationId().toString(),
                        context.getSessionScope().getActiveUser(), newAggregate));
               
            } catch (AggregateRepositoryException e) {
                // The message names the id and version of the aggregate whose update failed.
                String msg = String.format("Could not update Aggregate with id %d and version %d", oldAggregate.getAggregateId(), oldAggregate.getVersion());
                LOG.error(msg);
                throw new ServiceException(context.getServiceCallName(), new MultilingualText(msg), e);
            }
            // Indexing runs after the update is stored, so its outcome cannot undo the update.
            reindexAggregate(newAggregate, aggregateDefinition, context);
            // Writes the version number of the stored aggregate to the configured attribute of the
            // target instance.
            if (params.getVersionOutput() != null) {
                params.getTargetInstance().setValue(params.getVersionOutput().getAttributeName(), newAggregate.getVersion());
            }
            return new ServiceResult();
        } catch (Exception e) {
            throw new ServiceException(context.getServiceCallName(), new MultilingualText(e.getMessage()), e);
        }
    }

    /**
     * Serializes the profile instances selected by the storeInstances parameter into the
     * aggregate, with the shared linker attached to the serializer.
     */
    private void serializeAggregateData(final Aggregate aggregate, final IAggregateDefinition aggregateDefinition,
            final IServiceContext context, final IAggregateLinker linker) {
        final AggregateSerializer serializer = new AggregateSerializer(context.getMetaModel(), codec);
        serializer.setAggregateLinker(linker);
        serializer.serialize(context.getProfile(), aggregate, aggregateDefinition, this.params.getStoreInstances());
    }

    private void serializeAggregateMetadata(final Aggregate aggregate, final IAggregateDefinition aggregateDefinition, final IServiceContext context) {
        // Existing metadata is dropped first, so the aggregate carries only the entries serialized
        // now; each definition may yield several entries, all of which are added.
        aggregate.clearMetadata();
        final MetadataSerializer serializer = new MetadataSerializer(context.getExpressionParser(), aggregate);
        for (final IMetadataDefinition metadataDefinition : aggregateDefinition.getMetadata()) {
            final List<Metadata> metadata = serializer.serialize(metadataDefinition, context.getProfile());
            for (final Metadata item : metadata) {
                aggregate.addMetadata(item);
            }
        }
    }

    /**
     * The indexing context repeats the inputs used for serialization, plus the current language
     * and the new-version flag.
     */
    private void reindexAggregate(final Aggregate aggregate, final IAggregateDefinition aggregateDefinition, final IServiceContext context) {
        if (this.fulltext != null) {
            final FullTextIndexingContext indexingContext = new FullTextIndexingContextBuilder()
                .setAggregate(aggregate)
                .setAggregateDefinition(aggregateDefinition)
                .setInstances(this.params.getStoreInstances())
                .setMetaModel(context.getMetaModel())
                .setProfile(context.getProfile())
                .setCurrentLanguage(context.getCurrentLanguage())
                .setNewVersion(this.params.isCreateNewVersion())
                .build();
            
            try {
                this.fulltext.index(indexingContext);
            } catch (final RuntimeException e) {
                LOG.error("Failed to update full-text index for aggregate " + aggregate, e);
            }
        }
    }

}
