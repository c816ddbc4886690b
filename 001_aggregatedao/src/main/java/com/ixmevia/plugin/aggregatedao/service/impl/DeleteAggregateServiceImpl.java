/*
 * Deletes either every version or one given version of an aggregate, and keeps the full-text index
 * in step with the deletion. handle stores the context and parameters, loads the aggregate by id
 * (and version if given), rejects a missing or mistyped aggregate, then checks the user's roles. A
 * full-text delete is prepared while the aggregate still exists and is executed only after the
 * repository deletion succeeds. Unknown ids, missing aggregates and empty deletions return the
 * IdError event. Type mismatches and repository failures throw ServiceException, and each deleted
 * version is traced.
 */
package com.ixmevia.plugin.aggregatedao.service.impl;

import com.ixmevia.interactions.foundation.IValue;
import com.ixmevia.interactions.foundation.logging.LogFactory;
import com.ixmevia.interactions.foundation.logging.Logger;
import com.ixmevia.interactions.foundation.text.MultilingualText;
import com.ixmevia.interactions.foundation.text.StringUtil;
import com.ixmevia.interactions.framework.service.ServiceResult;
import com.ixmevia.interactions.metamodel.IAggregateDefinition;
import com.ixmevia.interactions.portal.IService;
import com.ixmevia.interactions.portal.IServiceContext;
import com.ixmevia.interactions.portal.IServiceResult;
import com.ixmevia.interactions.portal.ServiceException;
import com.ixmevia.plugin.aggregatedao.fulltext.FullTextIndexingContext;
import com.ixmevia.plugin.aggregatedao.fulltext.FullTextIndexingContextBuilder;
import com.ixmevia.plugin.aggregatedao.fulltext.IFullTextAggregateIndexer;
import com.ixmevia.plugin.aggregatedao.fulltext.IFullTextPreparedDelete;
import com.ixmevia.plugin.aggregatedao.fulltext.repository.FullTextAggregateRepositoryException;
import com.ixmevia.plugin.aggregatedao.model.Aggregate;
import com.ixmevia.plugin.aggregatedao.repository.AggregateRepositoryException;
import com.ixmevia.plugin.aggregatedao.repository.IAggregateRepository;
import com.ixmevia.plugin.aggregatedao.service.DeleteAggregateServiceParameters;
import com.ixmevia.plugin.aggregatedao.trace.AggregateTraceMessage;

import java.util.List;

public class DeleteAggregateServiceImpl implements IService
{
    private static final Logger LOG = LogFactory.getLogger( DeleteAggregateServiceImpl.class );
    private static final String ERROR_EVENT = "IdError";
    private static final String UNAUTHORIZED_EVENT = "Unauthorized";

    private final IAggregateRepository repository;

    /**
     * May be null, in which case no full-text delete is prepared or executed.
     */
    private final IFullTextAggregateIndexer indexer;

    /**
     * Both fields hold state for the current call and are overwritten by each handle call.
     * notValidAggregate and the delete helpers read them.
     */
    private DeleteAggregateServiceParameters params;

    private IServiceContext context;

    public DeleteAggregateServiceImpl( final IAggregateRepository repository,
                                       final IFullTextAggregateIndexer indexer )
    {
        this.repository = repository;
        this.indexer = indexer;
    }

    @Override
    public IServiceResult handle( final IServiceContext context ) throws ServiceException
    {
        this.context = context;
        this.params = new DeleteAggregateServiceParameters( context );

        if ( LOG.isDebugEnabled() )
        {
            LOG.debug( "handle: " + params );
        }

        final IValue id = params.getAggregateId();

        // Without an id there is nothing to look up, so IdError is returned before the repository
        // is used.
        if ( id.isUnknown() )
        {
            return new ServiceResult( ERROR_EVENT );
        }

        final IValue version = params.getVersionInput();
        // An unknown version input selects the lookup by id alone, and the same condition later
        // chooses deleting all versions rather than one.
        final Aggregate aggregate = version.isUnknown() ? repository.findOne( id.longValue() ) : repository.findOne( id.longValue(),
                                                                                                                     version.longValue() );
        // A null aggregate returns IdError here, while a type mismatch throws from inside
        // notValidAggregate instead of returning.
        if ( notValidAggregate( aggregate ) )
        {
            return new ServiceResult( ERROR_EVENT );
        }

        // Looked up by the requested type, which notValidAggregate has already checked equals the
        // stored aggregate's type.
        final IAggregateDefinition aggregateDefinition = context.getMetaModel().getAggregateDefinition( params.getAggregateType() );

        if ( !aggregateDefinition.hasAnyRole( context.getSessionScope().getActiveUser().getRoles() ) )
        {
            return new ServiceResult( UNAUTHORIZED_EVENT );
        }

        // The index context marks the operation as not a new version and covers all versions
        // exactly when no version was requested, matching the repository path chosen below.
        final FullTextIndexingContext fulltextContext
                = new FullTextIndexingContextBuilder()
                    .setAggregate( aggregate )
                    .setAggregateDefinition( context.getMetaModel().getAggregateDefinition( aggregate.getType() ) )
                    .setMetaModel( context.getMetaModel() )
                    .setNewVersion( false )
                    .setAllVersions( version.isUnknown() )
                    .setProfile( context.getProfile() )
                    .build();

        IFullTextPreparedDelete preparedDelete = null;
        if ( indexer != null )
        {
            // Prepared before the repository delete, while the aggregate is still stored.
            preparedDelete = indexer.prepareDelete( fulltextContext );
        }

        boolean deleteWithSuccess = false;

        if ( version.isUnknown() )
        {
            deleteWithSuccess = deleteAggregateAllVersions( id );
        }
        else
        {
            deleteWithSuccess = deleteAggregateSpecificVersion( aggregate );
        }

        // When nothing was deleted, the prepared index delete is never executed, so the full-text
        // index is left unchanged.
        if ( !deleteWithSuccess )
        {
            return new ServiceResult( ERROR_EVENT );
        }

        if ( preparedDelete != null )
        {
            try
            {
                // A full-text failure is only logged. The repository deletion stands and the
                // caller still gets a successful result.
                preparedDelete.execute();
            }
            catch ( final FullTextAggregateRepositoryException e )
            {
                LOG.error( "Failed to update full-text index after deleting aggregate " + aggregate, e );
            }
        }

        return new ServiceResult();
    }

    /**
     * @param aggregate
     * @return true, if the Aggregate is not valid. That means the method calling this method should return an
     * ERROR_EVENT. And it also throws a ServiceException.
     */
    private boolean notValidAggregate( final Aggregate aggregate )
    {

        // No aggregate found for the id (and version) counts as invalid, and the caller maps that
        // to IdError.
        if ( aggregate == null )
        {
            return true;
        }

        // The stored type must equal the requested type. Otherwise the method throws a
        // ServiceException instead of returning, so the caller never sees true for this case.
        if ( !StringUtil.equal( aggregate.getType(), params.getAggregateType() ) )
        {
            final String warningMessage = "The aggregate type corresponding to AggregateId = '"
                    + aggregate.getAggregateId()
                    + "' is not equal with the parameter AggregateType = '"
                    + params.getAggregateType()
                    + "'. The actual type is '"
                    + aggregate.getType()
                    + "'.";
            LOG.warning( warningMessage );
            throw new ServiceException( context.getServiceCallName(), new MultilingualText( warningMessage ) );

        }
        return false;
    }

    private boolean deleteAggregateAllVersions( final IValue id )
    {
        final List<Aggregate> aggregates;
        try
        {
            // The repository returns the versions it removed. An empty list means the id had no
            // versions, which makes handle return IdError, and a non-empty list traces each
            // removed version.
            aggregates = repository.delete( id.longValue() );
            if ( aggregates.size() == 0 )
            {
                // no version of this Aggregate is found
                return false;
            }

            for ( final Aggregate deletedAggregate : aggregates )
            {
                traceDeleteAction( deletedAggregate );
            }
            return true;
        }
        catch ( final AggregateRepositoryException e )
        {
            final String msg = "Could not delete all versions of the Aggregate with id " + id.longValue();
            LOG.error( msg );
            throw new ServiceException( context.getServiceCallName(), new MultilingualText( msg ), e );
        }

    }

    private boolean deleteAggregateSpecificVersion( final Aggregate aggregate )
    {
        try
        {
            // Removes exactly the version that was loaded in handle, using the aggregate's own id
            // and version.
            repository.delete( aggregate.getAggregateId(), aggregate.getVersion() );
            traceDeleteAction( aggregate );
            return true;
        }
        catch ( final AggregateRepositoryException e )
        {
            final String msg = "Could not delete Aggregate with id "
                    + aggregate.getAggregateId()
                    + " and version "
                    + aggregate.getVersion();
            LOG.error( msg );
            throw new ServiceException( context.getServiceCallName(), new MultilingualText( msg ), e );
        }
    }

    private void traceDeleteAction( final Aggregate aggregate )
    {
        if ( LOG.isDebugEnabled() )
        {
            LOG.debug( "Aggregate with id "
                               + aggregate.getAggregateId()
                               + " and version "
                               + aggregate.getVersion()
                               + " was deleted." );
        }
        // Records one delete trace message per removed version, with the application id as a
        // string and the active user.
        this.context.getTraceEngine()
                .trace( AggregateTraceMessage.forDelete( context.getProject().getApplicationId().toString(),
                                                         this.context.getSessionScope().getActiveUser(),
                                                         aggregate ) );
    }
}
