/*
 * Creates and stores a new aggregate from the entity instances in the caller's profile. handle
 * first stores the context and the parsed parameters in fields that every helper reads, then
 * checks the active user's roles against the aggregate definition. It then builds the aggregate,
 * serializes instance data into it, evaluates metadata, persists it, indexes it for full text,
 * writes the id and version back to the target instance and traces the creation. One linker
 * instance is shared by the serialization and persistence steps. Failures before or during
 * persistence raise a ServiceException, while a full-text indexing failure is only logged.
 */
package com.ixmevia.plugin.aggregatedao.service.impl;

import com.ixmevia.interactions.foundation.logging.LogFactory;
import com.ixmevia.interactions.foundation.logging.Logger;
import com.ixmevia.interactions.foundation.text.MultilingualText;
import com.ixmevia.interactions.foundation.types.IntegerValue;
import com.ixmevia.interactions.framework.service.ServiceResult;
import com.ixmevia.interactions.metamodel.IAggregateDefinition;
import com.ixmevia.interactions.metamodel.IMetadataDefinition;
import com.ixmevia.interactions.metamodel.exception.UnknownAggregateException;
import com.ixmevia.interactions.portal.IService;
import com.ixmevia.interactions.portal.IServiceContext;
import com.ixmevia.interactions.portal.IServiceResult;
import com.ixmevia.interactions.portal.ServiceException;
import com.ixmevia.interactions.profile.IEntityInstance;
import com.ixmevia.plugin.aggregatedao.fulltext.FullTextIndexingContext;
import com.ixmevia.plugin.aggregatedao.fulltext.FullTextIndexingContextBuilder;
import com.ixmevia.plugin.aggregatedao.fulltext.IFullTextAggregateIndexer;
import com.ixmevia.plugin.aggregatedao.model.Aggregate;
import com.ixmevia.plugin.aggregatedao.model.Metadata;
import com.ixmevia.plugin.aggregatedao.repository.AggregateRepositoryException;
import com.ixmevia.plugin.aggregatedao.repository.IAggregateRepository;
import com.ixmevia.plugin.aggregatedao.serialization.AggregateLinker;
import com.ixmevia.plugin.aggregatedao.serialization.AggregateSerializationException;
import com.ixmevia.plugin.aggregatedao.serialization.AggregateSerializer;
import com.ixmevia.plugin.aggregatedao.serialization.IAggregateCodec;
import com.ixmevia.plugin.aggregatedao.serialization.IAggregateLinker;
import com.ixmevia.plugin.aggregatedao.serialization.MetadataSerializer;
import com.ixmevia.plugin.aggregatedao.service.CreateAggregateServiceParameters;
import com.ixmevia.plugin.aggregatedao.trace.AggregateTraceMessage;

import java.util.Date;

public class CreateAggregateServiceImpl implements IService
{
    private static final Logger LOG = LogFactory.getLogger( CreateAggregateServiceImpl.class );

    /**
     * This event is returned in case the currently logged-in user is not allowed to create this aggregate anyway.
     */
    private static final String UNAUTHORIZED_EVENT = "Unauthorized";

    /**
     * Receives the new aggregate in persistAggregate and backs the linker built in each handle
     * call.
     */
    private final IAggregateRepository repository;
    /**
     * Passed to every AggregateSerializer this service builds, so it decides how instance data is
     * encoded.
     */
    private final IAggregateCodec codec;

    /**
     * This is pretty much like a final field, but it is not, so that
     * sub-classes can modify it.
     */
    protected CreateAggregateServiceParameters serviceParameters;

    /**
     * This is pretty much like a final field, but it is not, so that
     * sub-classes can modify it.
     */
    protected IServiceContext context;

    /**
     * May be null, in which case indexAggregate does nothing and no full-text index entry is
     * written.
     */
    private final IFullTextAggregateIndexer fulltext;

    public CreateAggregateServiceImpl( final IAggregateRepository repository,
                                       final IAggregateCodec codec,
                                       final IFullTextAggregateIndexer fulltext )
    {
        this.repository = repository;
        this.codec = codec;
        this.fulltext = fulltext;
    }

    @Override
    public IServiceResult handle( final IServiceContext context ) throws ServiceException
    {
        // Both fields must be set before any helper runs, because the helpers and
        // createServiceParameters read them instead of taking arguments; each call overwrites
        // them.
        this.context = context;
        this.serviceParameters = parseParameters();

        // The same linker instance goes to the serializer and later to persistAggregate, which
        // calls saveLinks on it only after the repository has created the aggregate.
        final IAggregateLinker linker = new AggregateLinker( repository );

        final IAggregateDefinition aggregateDefinition = getAggregateDefinition();
        // The role check comes before anything is built or stored, so an unauthorized user gets
        // the Unauthorized event and the repository is never touched.
        if ( !aggregateDefinition.hasAnyRole( context.getSessionScope().getActiveUser().getRoles() ) )
        {
            return new ServiceResult( UNAUTHORIZED_EVENT );
        }
        final Aggregate aggregate = createAggregateFromDefinition( aggregateDefinition );


        // The order matters: metadata is added before persistAggregate passes the aggregate to
        // repository.create, and indexing, target attributes and tracing read the aggregate only
        // after it has been persisted.
        serializeAggregateData( aggregate, aggregateDefinition, linker );
        evaluateMetadata( aggregate, aggregateDefinition );
        persistAggregate( aggregate, linker );
        indexAggregate( aggregate, aggregateDefinition );
        setTargetInstanceAttributes( aggregate );
        traceAggregateCreateEvent( aggregate );
        return new ServiceResult();
    }

    /**
     * Gets the parameters through the overridable factory method and logs them only when debug
     * logging is enabled.
     */
    private CreateAggregateServiceParameters parseParameters()
    {
        final CreateAggregateServiceParameters params = createServiceParameters();
        if ( LOG.isDebugEnabled() )
        {
            LOG.info( "handle: " + params );
        }
        return params;
    }

    /**
     * @return a new instance of {@link CreateAggregateServiceParameters}.
     * Subclasses may override this.
     */
    protected CreateAggregateServiceParameters createServiceParameters()
    {
        // Reads the context field, so it gives correct results only after handle has stored the
        // current context.
        return new CreateAggregateServiceParameters( context );
    }

    /**
     * Looks the definition up in the meta model by the requested aggregate type. An unknown type
     * is turned into a ServiceException whose message also names the meta model's module, and the
     * original exception is kept as the cause.
     */
    private IAggregateDefinition getAggregateDefinition()
    {
        try
        {

            
            final IAggregateDefinition aggregateDefinition = context.getMetaModel().getAggregateDefinition( serviceParameters.getAggregateType() );

            if ( LOG.isDebugEnabled() )
            {

                LOG.debug( "Retrieving the aggregate definition for aggregate type = '"
                                   + serviceParameters.getAggregateType()
                                   + "'." );
            }
            return aggregateDefinition;
        }
        catch ( UnknownAggregateException e )
        {
            final String msg = "The aggregate with type '"
                    + serviceParameters.getAggregateType()
                    + "' is not defined in the data model."
                    + " Meta model belongs to module '"
                    + context.getMetaModel().getModuleName()
                    + "'.";
            LOG.error( msg );
            throw new ServiceException( context.getServiceCallName(), new MultilingualText ( msg ), e );
        }
    }

    /**
     * @param aggregateDefinition the {@link IAggregateDefinition} that defines
     * the Aggregate to be created
     * @return a new Aggregate for the given Aggregate Definition.
     * Subclasses may override this method to create a special sub-class of Aggregate.
     */
    protected Aggregate createAggregateFromDefinition( final IAggregateDefinition aggregateDefinition )
    {
        // Stamps the current project's application id, the active user's name and id, the current
        // time and the definition's name as type. Id and version are not set here.
        final Aggregate aggregate = new Aggregate();
        aggregate.setApplicationId( context.getProject().getApplicationId() );
        aggregate.setCreatedByUsername(context.getSessionScope().getActiveUser().getUserName());
        aggregate.setCreatedById(context.getSessionScope().getActiveUser().getUserId());
        aggregate.setCreationDate(new Date());
        aggregate.setType( aggregateDefinition.getName() );
        return aggregate;
    }

    /**
     * Creates the aggregate in the repository and then saves its links through the shared linker,
     * passing null as the second argument. A repository failure becomes a ServiceException that
     * names the type and keeps the cause.
     */
    private void persistAggregate( final Aggregate aggregate, final IAggregateLinker linker )
    {
        try
        {
            repository.create( aggregate );
            linker.saveLinks( aggregate, null );

            // Logged after create, so the id and version shown are the values the aggregate holds
            // once the repository has handled it.
            LOG.info( "Aggregate with id = '"
                              + aggregate.getAggregateId()
                              + "', version = '"
                              + aggregate.getVersion()
                              + "' and type = '"
                              + aggregate.getType()
                              + "' was created." );
        }
        catch ( final AggregateRepositoryException e )
        {
            final String msg = "Unable to create aggregate with type '" + aggregate.getType() + "'.";
            LOG.error( msg );
            throw new ServiceException( context.getServiceCallName(), new MultilingualText ( msg ), e );
        }
    }

    /**
     * Writes the instances to store from the profile into the aggregate, using the meta model and
     * the injected codec. The linker is set before serialize is called.
     */
    private void serializeAggregateData( final Aggregate aggregate,
                                         final IAggregateDefinition aggregateDefinition,
                                         final IAggregateLinker linker )
    {
        final AggregateSerializer serializer = new AggregateSerializer( context.getMetaModel(), codec );
        serializer.setAggregateLinker( linker );
        try
        {
            serializer.serialize( context.getProfile(),
                                  aggregate,
                                  aggregateDefinition,
                                  serviceParameters.getInstancesToStore() );
        }
        catch ( final AggregateSerializationException e )
        {
            final String warningMessage = "Unable to serialize aggregate '" + aggregateDefinition.getName() + "'.";
            LOG.warning( warningMessage );
            // Logged as a warning and rethrown as a ServiceException without the serialization
            // exception attached as its cause.
            throw new ServiceException(context.getServiceCallName(), new MultilingualText ( warningMessage ) );
        }
    }

    /**
     * Builds an indexing context from the meta model, aggregate, definition, profile, stored
     * instances and current language. Any RuntimeException from the indexer is logged and
     * swallowed, so the already persisted aggregate stays and handle continues to the target
     * attributes and trace.
     */
    private void indexAggregate( final Aggregate aggregate, final IAggregateDefinition aggregateDefinition )
    {
        if ( fulltext != null )
        {
            final FullTextIndexingContext indexingContext
                    = new FullTextIndexingContextBuilder()
                        .setMetaModel( context.getMetaModel() )
                        .setAggregate( aggregate )
                        .setAggregateDefinition( aggregateDefinition )
                        .setProfile( context.getProfile() )
                        .setInstances( serviceParameters.getInstancesToStore() )
                        .setCurrentLanguage( context.getCurrentLanguage() )
                        .build();

            try
            {
                fulltext.index( indexingContext );
            }
            catch ( final RuntimeException e )
            {
                LOG.error( "Failed to create full-text index for aggregate " + aggregate, e );
            }
        }
    }

    /**
     * Each metadata definition is evaluated against the profile with the context's expression
     * parser, and every Metadata it yields is added. For example, two definitions yielding one and
     * two entries add three Metadata objects.
     */
    private void evaluateMetadata( final Aggregate aggregate, final IAggregateDefinition aggregateDefinition )
    {
        final MetadataSerializer serializer = new MetadataSerializer( context.getExpressionParser(), aggregate );

        for ( final IMetadataDefinition metadataDefinition : aggregateDefinition.getMetadata() )
        {
            for ( final Metadata m : serializer.serialize( metadataDefinition, context.getProfile() ) )
            {
                aggregate.addMetadata( m );
            }
        }
    }

    /**
     * The id is always written to the target instance. The version is written only when an output
     * attribute for it is configured.
     */
    private void setTargetInstanceAttributes( final Aggregate aggregate )
    {
        final IEntityInstance targetInstance = serviceParameters.getTargetInstance();
        setAggregateIdTargetAttribute( targetInstance, aggregate );
        setAggregateVersionTargetAttribute( targetInstance, aggregate );
    }

    private void setAggregateIdTargetAttribute( final IEntityInstance targetInstance, final Aggregate aggregate )
    {
        // The aggregate id is wrapped in an IntegerValue before it is stored in the configured
        // attribute.
        targetInstance.setValue( serviceParameters.getAttributeForOutputtingAggregateId().getAttributeName(),
                                 new IntegerValue( aggregate.getAggregateId() ) );
        if (LOG.isDebugEnabled()){
        LOG.debug( "Aggregate with type = '"
                           + aggregate.getType()
                           + "' was added to '"
                           + serviceParameters.getAttributeForOutputtingAggregateId()
                           + "'." );
        }
    }

    private void setAggregateVersionTargetAttribute( final IEntityInstance targetInstance, final Aggregate aggregate )
    {
        // The version output is optional, and a null attribute means the version is simply not
        // written back.
        if ( serviceParameters.getAttributeForOutputtingVersionId() != null )
        {
            targetInstance.setValue( serviceParameters.getAttributeForOutputtingVersionId().getAttributeName(),
                                     aggregate.getVersion() );
        }
    }

    private void traceAggregateCreateEvent( final Aggregate aggregate )
    {
        // Records a create trace message with the application id as a string, the active user and
        // the aggregate, as the last step before success is returned.
        this.context.getTraceEngine()
                .trace( AggregateTraceMessage.forCreate( context.getProject().getApplicationId().toString(),
                                                         this.context.getSessionScope().getActiveUser(),
                                                         aggregate ) );
    }

}
