/*
 * Puts full-text indexing behind a license check and forwards the indexing work to a repository.
 * The constructor refuses to build an indexer unless a license key can be read and the license
 * allows aggregate full-text in the given application mode, so every instance has passed that
 * check. index first replaces the aggregate's stored roles. It then builds the flattened text with
 * FullTextAggregateSerializer and creates or updates the text row, depending on whether the
 * version is new. Repository failures during indexing or role notification are logged and rethrown
 * as AppException, and the remaining methods pass straight through to the repository.
 */
package com.ixmevia.plugin.aggregatedao.fulltext.impl;

import com.ixmevia.interactions.foundation.ILicenseProvider;
import com.ixmevia.interactions.foundation.LicenseKey;
import com.ixmevia.interactions.foundation.exception.AppException;
import com.ixmevia.interactions.foundation.lic.InvalidLicenseException;
import com.ixmevia.interactions.foundation.lic.License;
import com.ixmevia.interactions.foundation.lic.LicenseUtil;
import com.ixmevia.interactions.foundation.lic.Reader;
import com.ixmevia.interactions.foundation.logging.LogFactory;
import com.ixmevia.interactions.foundation.logging.Logger;
import com.ixmevia.interactions.portal.ApplicationMode;
import com.ixmevia.plugin.aggregatedao.fulltext.FullTextIndexingContext;
import com.ixmevia.plugin.aggregatedao.fulltext.IFullTextAggregateIndexer;
import com.ixmevia.plugin.aggregatedao.fulltext.IFullTextPreparedDelete;
import com.ixmevia.plugin.aggregatedao.fulltext.repository.FullTextAggregateRepositoryException;
import com.ixmevia.plugin.aggregatedao.fulltext.repository.IFullTextAggregateRepository;
import com.ixmevia.plugin.aggregatedao.model.Aggregate;
import com.ixmevia.web.functional.Functions;
import com.ixmevia.web.functional.ListUtil;
import com.ixmevia.web.functional.Require;

import java.util.List;

/**
 * Full-text aggregate indexer
 */
public class FullTextAggregateIndexer implements IFullTextAggregateIndexer {

    
    private static final Logger LOG = LogFactory.getLogger(FullTextAggregateIndexer.class);
    
    /**
     * The aggregate repository
     */
    private IFullTextAggregateRepository repository;

    /**
     * Creates a new indexer
     * 
     * @param licenseProvider the license provider
     * @param repository the full-text repository that does the actual work
     * @param mode the application mode
     */
    public FullTextAggregateIndexer(ILicenseProvider licenseProvider, IFullTextAggregateRepository repository, ApplicationMode mode) {
        // check for license
        if ((licenseProvider == null) || (!licenseProvider.hasLicenseKey())) {
            // A missing provider and a provider without a key fail the same way, before any key is
            // read.
            throw new FullTextNotLicensedException("Unable to use the aggregate full text indexer: no license provided.");
        }

        LicenseKey licenseKey = null;
        try {
            licenseKey = licenseProvider.getLicenseKey();
        } catch (AppException e) {
            // A failure to fetch the key keeps the original exception as the cause.
            throw new FullTextNotLicensedException("Unable to use the aggregate full text indexer, unable to retrieve license", e);
        }
        
        try {
            License license = Reader.accept(licenseKey.getKey());
            // Parsing the key and the mode-specific allowance check both report problems as
            // InvalidLicenseException, which ends construction.
            license.checkAggregateFullTextAllowed(LicenseUtil.createContext(mode));
        } catch (InvalidLicenseException e) {
            throw new FullTextNotLicensedException("Unable to use the aggregate full text indexer due to license limitations (license="+licenseKey.getName()+")");
        }

        // The repository is checked only after the license, so a missing license is reported even
        // when the repository is also null.
        this.repository = Require.notNull(repository, "Aggregate full-text repository is required");
    }
    
    public void index(FullTextIndexingContext context) {
        Require.notNull(context, "Parameter 'context' is required");
        
        try {
            // Role names from the definition are mapped one by one and stored before the text on
            // every call, whether or not the version is new.
            List<String> roles = ListUtil.map(context.getAggregateDefinition().getRoles(), Functions.TO_LOWERCASE);
            repository.updateRoles(context.getAggregate(), roles);
            
            if (context.isNewVersion()) { // insert text into aq_aggregate_flat
                // The text is serialized again on each call, and nothing is cached between calls.
                repository.create(context.getAggregate(), serialize(context));
            } else { // update text in aq_aggregate_flat
                repository.update(context.getAggregate(), serialize(context));
            }
        } catch (FullTextAggregateRepositoryException e) {
            long objectId   = context.getAggregate().getObjectId();
            long aggregatId = context.getAggregate().getAggregateId();
            long version    = context.getAggregate().getVersion();
            // With objectId 12, aggregateId 3 and version 2 the message reads
            // Aggregate[objectId=12, aggregateId=3, version=2] could not be indexed.
            String message = String.format("Aggregate[objectId=%d, aggregateId=%d, version=%d] could not be indexed.", objectId, aggregatId, version);
            LOG.error(String.format("[fulltext] %s", message));
            throw new AppException(message, e);
        }
    }
    
    @Override
    public IFullTextPreparedDelete prepareDelete(FullTextIndexingContext context) {
        // Only the aggregate and the all-versions flag of the context are used.
        return repository.prepareDelete(context.getAggregate(), context.isAllVersions());
    }

    private String serialize(FullTextIndexingContext context) {
        FullTextAggregateSerializer serializer = new FullTextAggregateSerializer(context.getMetaModel(), context.getCurrentLanguage());
        return serializer.serialize(context.getProfile(), context.getAggregate(), context.getAggregateDefinition(), context.getInstances());
    }

    @Override
    public boolean checkAggregateIndex(Aggregate aggregate) {
        return repository.checkAggregateIndex(aggregate);
    }

    @Override
    public void notifyRolesChanged(String documentId) {
        try {
            // Only repository exceptions are logged and wrapped here, with the document id placed
            // in the message.
            repository.notifyRolesChanged(Require.notNull(documentId, "Parameter 'documentId' is required"));
        } catch (FullTextAggregateRepositoryException e) {
            String message = String.format("Links to document %s could not be updated with new role information", documentId);
            LOG.error(String.format("[fulltext] %s", message));
            throw new AppException(message, e);
        }
    }
}
