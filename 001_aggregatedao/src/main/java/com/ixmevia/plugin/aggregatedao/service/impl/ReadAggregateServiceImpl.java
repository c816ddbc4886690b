/*
 * Loads a stored aggregate and deserializes its data into the caller's profile. handle validates
 * the id, loads by id or by id and version, checks that the stored type equals the requested type,
 * and checks the user's roles. It then deserializes through an AggregateSerializer and optionally
 * writes the version to the target instance. When the aggregate was stored under a different
 * application id than the current project's, configureCustomConversion can attach a converter
 * before deserialization. IdError is returned for an unknown id or a missing aggregate,
 * Unauthorized for a role failure, and ServiceException is thrown for a type mismatch, an unknown
 * definition or a deserialization failure.
 */
package com.ixmevia.plugin.aggregatedao.service.impl;

import com.ixmevia.interactions.foundation.IValue;
import com.ixmevia.interactions.foundation.logging.LogFactory;
import com.ixmevia.interactions.foundation.logging.Logger;
import com.ixmevia.interactions.foundation.text.MultilingualText;
import com.ixmevia.interactions.foundation.text.StringUtil;
import com.ixmevia.interactions.framework.service.ServiceResult;
import com.ixmevia.interactions.metamodel.IAggregateDefinition;
import com.ixmevia.interactions.metamodel.exception.UnknownAggregateException;
import com.ixmevia.interactions.portal.ApplicationID;
import com.ixmevia.interactions.portal.IService;
import com.ixmevia.interactions.portal.IServiceContext;
import com.ixmevia.interactions.portal.IServiceResult;
import com.ixmevia.interactions.portal.ServiceException;
import com.ixmevia.plugin.aggregatedao.conversion.IAggregateConverter;
import com.ixmevia.plugin.aggregatedao.conversion.IAggregateConverterFactory;
import com.ixmevia.plugin.aggregatedao.model.Aggregate;
import com.ixmevia.plugin.aggregatedao.repository.IAggregateRepository;
import com.ixmevia.plugin.aggregatedao.serialization.AggregateSerializationException;
import com.ixmevia.plugin.aggregatedao.serialization.AggregateSerializer;
import com.ixmevia.plugin.aggregatedao.serialization.IAggregateCodec;
import com.ixmevia.plugin.aggregatedao.service.ReadAggregateServiceParameters;

public class ReadAggregateServiceImpl implements IService
{
    private static final Logger LOG = LogFactory.getLogger( ReadAggregateServiceImpl.class );
    private static final String ERROR_EVENT = "IdError";
    private static final String ERROR_UNAUTHORIZED = "Unauthorized";

    private IAggregateRepository repository;

    private IAggregateCodec codec;

    /**
     * May be null, in which case aggregates are always deserialized without conversion.
     */
    private IAggregateConverterFactory converterFactory;

    public ReadAggregateServiceImpl( final IAggregateRepository repository,
                                     final IAggregateCodec codec,
                                     final IAggregateConverterFactory converterFactory )
    {
        this.repository = repository;
        this.codec = codec;
        this.converterFactory = converterFactory;
    }

    @Override
    public IServiceResult handle( final IServiceContext context ) throws ServiceException
    {
        final ReadAggregateServiceParameters params = new ReadAggregateServiceParameters( context );

        if ( LOG.isDebugEnabled() )
        {
            LOG.debug( "handle: " + params );
        }

        IValue id = params.getAggregateId();
        // With no id the repository is not queried and IdError is returned.
        if ( id.isUnknown() )
        {

            return new ServiceResult( ERROR_EVENT );
        }

        IValue version = params.getVersionInput();
        // An unknown version input selects the lookup by id alone, and otherwise the lookup is by
        // id and version.
        final Aggregate aggregate = version.isUnknown() ? repository.findOne( id.longValue() ) : repository.findOne( id.longValue(),
                                                                                                                     version.longValue() );

        if ( aggregate != null )
        {
            // The type check runs before the role check, so a mismatch throws even for a user
            // whose roles would allow the requested type.
            if ( !StringUtil.equal( aggregate.getType(), params.getAggregateType() ) )
            {
                final String msg = "The aggregate type corresponding to AggregateId = '"
                        + aggregate.getAggregateId()
                        + "' is not equal with the parameter AggregateType = '"
                        + params.getAggregateType()
                        + "'. The actual type is '"
                        + aggregate.getType()
                        + "'.";
                LOG.error( msg );
                throw new ServiceException( context.getServiceCallName(), new MultilingualText ( msg ) );
            }

            try
            {
                // The definition comes from the requested type. An UnknownAggregateException is
                // turned into a ServiceException whose message carries the stored aggregate's
                // type, id and version.
                final IAggregateDefinition aggregateDefinition = context.getMetaModel().getAggregateDefinition( params.getAggregateType() );
                if ( !aggregateDefinition.hasAnyRole( context.getSessionScope().getActiveUser().getRoles() ) )
                {
                    return new ServiceResult( ERROR_UNAUTHORIZED );
                }
            }
            catch ( UnknownAggregateException e )
            {
                final String msg = String.format(
                                                  "The aggregate of type %s, id %d and version %d  is unknown to the meta model",
                                                  aggregate.getType(),
                                                  aggregate.getAggregateId(),
                                                  aggregate.getVersion() );
                LOG.error( msg );
                throw new ServiceException( context.getServiceCallName(), new MultilingualText ( msg ), e );
            }

            try
            {
                // A new serializer is built per call, and the converter must be configured before
                // deserialize so that conversion applies to this aggregate's data.
                AggregateSerializer serializer = new AggregateSerializer( context.getMetaModel(), codec);
                configureCustomConversion(serializer, aggregate, context );
                serializer.deserialize( aggregate, context.getProfile() );
            }
            catch ( AggregateSerializationException e )
            {
                final String msg = String.format(
                                                  "The aggregate of type %s, id %d and version %d could not be deserialized",
                                                  aggregate.getType(),
                                                  aggregate.getAggregateId(),
                                                  aggregate.getVersion() );
                LOG.error( msg );
                throw new ServiceException( context.getServiceCallName(), new MultilingualText ( msg ), e );
            }

            // The version output attribute is optional, and a null attribute means the loaded
            // version is not written back.
            if ( params.getVersionOutput() != null )
            {
                params.getTargetInstance().setValue( params.getVersionOutput().getAttributeName(), aggregate.getVersion() );
            }

            return new ServiceResult();
        }
        // Reached only when no aggregate was found for the id (and version).
        return new ServiceResult( ERROR_EVENT );
    }

    /**
     * For example, an aggregate stored under application id A and read in a project with
     * application id B makes the factory look up a converter for its type from A to B. When both
     * ids are equal, the factory is never consulted. A null converter leaves the serializer
     * without conversion.
     */
    private void configureCustomConversion( final AggregateSerializer serializer,
                                            final Aggregate aggregate,
                                            final IServiceContext context )
    {
        if ( converterFactory != null ) {

            if (LOG.isDebugEnabled()){
                LOG.debug("Using aggregate converter factory " + converterFactory);
            }

            // get some versions to check if we need to do something
            ApplicationID sourceVersion = aggregate.getApplicationId();
            ApplicationID targetVersion = context.getProject().getApplicationId();

            // if aggregate was built for a different version use the aggregateConverterFactory
            if ( !targetVersion.equals( sourceVersion ) ) {

                // The aggregate's type together with the source and target application ids
                // determine which converter, if any, the factory returns.
                final IAggregateConverter converter = converterFactory.getAggregateConverter( aggregate.getType(), aggregate.getApplicationId(), context.getProject().getApplicationId() );

                // add the converter to the serializer if there is one
                if ( converter != null ) {
                    // The current project's application id is passed along as the target of the
                    // conversion.
                    serializer.setAggregateConverter( converter, context.getProject().getApplicationId() );

                    if (LOG.isDebugEnabled()){
                        LOG.debug("Using aggregate converter " + converter);
                    }
                }
            }
        }
    }
}
