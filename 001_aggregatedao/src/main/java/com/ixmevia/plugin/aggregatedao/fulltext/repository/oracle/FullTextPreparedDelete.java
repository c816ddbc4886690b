/*
 * Defers the refresh of denormalized links for every aggregate that contains a deleted aggregate.
 * The constructor looks up the ancestor ids at once, so the lookup sees the link rows as they
 * stand when the delete is prepared. execute later calls the denormalize_aggregate_links procedure
 * once per ancestor, all in a single transaction. An empty ancestor list makes execute do nothing.
 */
package com.ixmevia.plugin.aggregatedao.fulltext.repository.oracle;

import com.ixmevia.interactions.foundation.logging.LogFactory;
import com.ixmevia.interactions.foundation.logging.Logger;
import com.ixmevia.plugin.aggregatedao.fulltext.IFullTextPreparedDelete;
import com.ixmevia.plugin.aggregatedao.fulltext.repository.FullTextAggregateRepositoryException;
import com.ixmevia.plugin.aggregatedao.model.Aggregate;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.HibernateTemplate;

final class FullTextPreparedDelete implements IFullTextPreparedDelete {
    
    private static final Logger LOG = LogFactory.getLogger(FullTextPreparedDelete.class);
    
    private HibernateTemplate hibernate;
    /**
     * Distinct parent ids from every level above the starting objects; a starting object appears
     * here only if it is also a parent.
     */
    private final List<Long> ancestors;
    
    FullTextPreparedDelete(final Aggregate aggregate, final boolean allVersions, HibernateTemplate hibernate) {
        this.hibernate = hibernate;
        this.ancestors = findAncestorIds(aggregate, allVersions);
    }

    @Override
    public void execute() {
        // With nothing to refresh, no session or transaction is opened.
        if (ancestors.isEmpty()) {
            return;
        }
        
        hibernate.execute(new HibernateCallback<Void>() {
            @Override
            public Void doInHibernate(Session session) throws HibernateException, SQLException {
                if (LOG.isDebugEnabled()) {
                    LOG.debug(String.format("[fulltext] denormalizing links for aggregates: %s", ancestors));
                }
                Transaction tx = null;
                try {
                    tx = session.beginTransaction();
                    SQLQuery query = session.createSQLQuery("call denormalize_aggregate_links(:objectId)");
                    // The same statement is reused with a new parameter for each ancestor, and a
                    // failure on any of them rolls back the calls already made before it is
                    // wrapped in a repository exception.
                    for (long ancestor : ancestors) {
                        query.setLong("objectId", ancestor).executeUpdate();
                    }
                    tx.commit();
                    return null;
                } catch (Exception e) {
                    if (tx != null) {
                        tx.rollback();
                    }
                    throw new FullTextAggregateRepositoryException("Could not denormalize ancestors of deleted aggregate", e);
                }
            }
        });
    }
    
    @SuppressWarnings("unchecked")
    private List<Long> findAncestorIds(final Aggregate aggregate, final boolean allVersions) {
        if (LOG.isDebugEnabled()) {
            LOG.debug(String.format("[fulltext] finding ancestors for aggregate %s, allVersions=%s", aggregate, allVersions));
        }
        return hibernate.execute(new HibernateCallback<List<Long>>() {
            @Override
            public List<Long> doInHibernate(Session session) throws HibernateException, SQLException {
                
                // Without allVersions only this objectId is searched, so the list has one element
                // and the empty check below can only trigger for the all-versions query.
                List<?> objectIds = Arrays.asList(aggregate.getObjectId()); // single object Id
                if (allVersions) {
                    // Collects the objectId of every row that shares the aggregate's aggregateId.
                    objectIds = session.createSQLQuery("SELECT objectId FROM aq_aggregate WHERE aggregateId = :aggregateId")
                                        .addScalar("objectId", Hibernate.LONG)
                                        .setLong("aggregateId", aggregate.getAggregateId())
                                        .list();
                    if (LOG.isDebugEnabled()) {
                        LOG.debug(String.format("[fulltext] all versions for aggregate %s: %s", aggregate, objectIds));
                    }
                }

                if (objectIds.isEmpty()) {
                    return Collections.<Long>emptyList();
                }

                if (LOG.isDebugEnabled()) {
                    LOG.debug(String.format("[fulltext] finding all ancestors for aggregates: %s", objectIds));
                }
                
                // The hierarchical query walks upward: rows whose childId is a starting object
                // give their parentId, and each parentId is then followed as a childId. If C sits
                // in B and B sits in A, starting from C yields B and A.
                List<Long> ancestors = session.createSQLQuery("SELECT DISTINCT parentId FROM aq_agg_aggregates " +
                                                        "START WITH childId IN (:objectIds) " +
                                                        "CONNECT BY PRIOR parentId = childId")
                                    .addScalar("parentId", Hibernate.LONG)
                                    .setParameterList("objectIds", objectIds, Hibernate.LONG)
                                    .list();
                
                if (LOG.isDebugEnabled()) {
                    LOG.debug(String.format("[fulltext] ancestors for aggregates %s: %s", objectIds, ancestors));
                }
                
                return ancestors;
            }
        });
    }
}
