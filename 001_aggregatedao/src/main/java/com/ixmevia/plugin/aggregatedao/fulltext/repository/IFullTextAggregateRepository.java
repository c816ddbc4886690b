/*
 * Storage contract behind the indexer. For each aggregate it keeps flattened text and a role list,
 * answers whether text exists and hands back deferred deletes; only create and update declare the
 * repository exception.
 */
package com.ixmevia.plugin.aggregatedao.fulltext.repository;

import com.ixmevia.plugin.aggregatedao.fulltext.IFullTextPreparedDelete;
import com.ixmevia.plugin.aggregatedao.model.Aggregate;

import java.util.List;

public interface IFullTextAggregateRepository {
    
    void create(Aggregate aggregate, String fullText) throws FullTextAggregateRepositoryException;

    void update(Aggregate aggregate, String fullText) throws FullTextAggregateRepositoryException;
    
    IFullTextPreparedDelete prepareDelete(Aggregate aggregate, boolean forAllVersions);
    
    boolean checkAggregateIndex(Aggregate aggregate);
    
    void updateRoles(Aggregate aggregate, List<String> roles);

    void notifyRolesChanged(String documentId);
}
