/*
 * Stores full-text data for aggregates in Oracle tables through native SQL run by a Spring
 * HibernateTemplate. Text rows in aq_aggregate_flat and role rows in aq_aggregate_roles are keyed
 * by the aggregate's objectId. After text is written, the denormalize_aggregate_links procedure is
 * called in the same session. create, update and checkAggregateIndex open no transaction of their
 * own, while updateRoles and notifyRolesChanged begin, commit and roll back their own. Deletes are
 * handed out as FullTextPreparedDelete objects that share this template.
 */
package com.ixmevia.plugin.aggregatedao.fulltext.repository.oracle;

import com.ixmevia.interactions.foundation.logging.LogFactory;
import com.ixmevia.interactions.foundation.logging.Logger;
import com.ixmevia.plugin.aggregatedao.fulltext.IFullTextPreparedDelete;
import com.ixmevia.plugin.aggregatedao.fulltext.repository.FullTextAggregateRepositoryException;
import com.ixmevia.plugin.aggregatedao.fulltext.repository.IFullTextAggregateRepository;
import com.ixmevia.plugin.aggregatedao.model.Aggregate;
import com.ixmevia.plugin.aggregatedao.repository.AggregateRepositoryException;
import com.ixmevia.web.functional.Require;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * Oracle full-text aggregate repository
 */
public class OracleFullTextAggregateRepository implements IFullTextAggregateRepository {

    private static final Logger LOG = LogFactory.getLogger(OracleFullTextAggregateRepository.class);

    /**
     * Built once from the session factory and shared with every prepared delete.
     */
    private final HibernateTemplate hibernate;
    
    public OracleFullTextAggregateRepository(SessionFactory sessionFactory) {
        hibernate = new HibernateTemplate(sessionFactory);
    }
    
    @Override
    public void create(final Aggregate aggregate, final String text) {
        Require.notNull(aggregate, "Parameter 'aggregate' is required");
        Require.notNull(text, "Parameter 'text' is required");

        hibernate.execute(new HibernateCallback<Void>() {
            @Override
            public Void doInHibernate(Session session) throws HibernateException, SQLException {
                try {
                    // The column named aggregateId receives the objectId, which matches the
                    // objectId-keyed update, count and role statements.
                    session.createSQLQuery("INSERT INTO aq_aggregate_flat (aggregateId, text) VALUES (:aggregateId, :text)")
                            .setLong("aggregateId", aggregate.getObjectId())
                            .setString("text", text).executeUpdate();
                    if (LOG.isDebugEnabled()) {
                        LOG.debug(String.format("[fulltext] Full-text entry for %s created", aggregate));
                    }
                    
                    // Denormalization runs only after the insert succeeds, and a failure in either
                    // step is wrapped with the cause's message.
                    denormalize(session, aggregate.getObjectId());
                    return null;
                } catch (Exception e) {
                    throw new FullTextAggregateRepositoryException(e.getMessage(), e);
                }
            }
        });
    }

    @Override
    public void update(final Aggregate aggregate, final String text) {
        Require.notNull(aggregate, "Parameter 'aggregate' is required");
        Require.notNull(text, "Parameter 'text' is required");
        
        hibernate.execute(new HibernateCallback<Void>() {
            @Override
            public Void doInHibernate(Session session) throws HibernateException, SQLException {
                try {
                    // If no row exists for the objectId, the update changes nothing and raises no
                    // error, yet denormalization still runs.
                    session.createSQLQuery("UPDATE aq_aggregate_flat SET text = :text WHERE aggregateId = :objectId")
                        .setLong("objectId", aggregate.getObjectId())
                        .setString("text", text).executeUpdate();
                    
                    if (LOG.isDebugEnabled()) {
                        LOG.debug(String.format("[fulltext] Full-text entry for %s updated", aggregate));
                    }

                    denormalize(session, aggregate.getObjectId());
                    return null;
                } catch (Exception e) {
                    throw new FullTextAggregateRepositoryException(e.getMessage(), e);
                }
            }
        });
    }

    @Override
    public IFullTextPreparedDelete prepareDelete(Aggregate aggregate, boolean forAllVersions) {
        return new FullTextPreparedDelete(aggregate, forAllVersions, hibernate);
    }

    /**
     * Runs in the caller's session and leaves transaction handling and exception wrapping to the
     * caller.
     */
    private void denormalize(Session session, long objectId) {
        session.createSQLQuery("call denormalize_aggregate_links(:objectId)")
            .setLong("objectId", objectId).executeUpdate();
        if (LOG.isDebugEnabled()) {
            LOG.debug(String.format("[fulltext] links for aggregate [objectId=%d] denormalized", objectId));
        }
    }
    
    @Override
    public boolean checkAggregateIndex(final Aggregate aggregate) {
        Require.notNull(aggregate, "Parameter 'aggregate' is required");

        int result = hibernate.execute(new HibernateCallback<Integer>() {
            public Integer doInHibernate(Session session) throws HibernateException, SQLException {
                try {
                    SQLQuery  query = session.createSQLQuery("SELECT COUNT(*) \"Count\" " +
                                                        "FROM aq_aggregate_flat " +
                                                        "WHERE aggregateId = :objectId");
                    query.setLong("objectId", aggregate.getObjectId());
                    // The cast expects the count to come back as BigDecimal; any other type fails
                    // and is wrapped like any other error.
                    BigDecimal count = (BigDecimal) query.uniqueResult();
                    
                    return count.intValue();
                } catch (Exception e) {
                    throw new FullTextAggregateRepositoryException(e.getMessage(), e);
                }
            }
        });
        
        // Any count above zero means text is stored, so a count of 2 counts as indexed just like
        // 1.
        if (result > 0) {
            return true; // there is some index for the aggregate
        }
        
        return false;
    }

    @Override
    public void updateRoles(final Aggregate aggregate, final List<String> roles) {
        Require.notNull(aggregate, "Parameter 'aggregate' is required");
        Require.notNull(roles, "Parameter 'roles' is required");

        hibernate.execute(new HibernateCallback<Void>() {
            public Void doInHibernate(Session session) throws HibernateException, SQLException {
                
                // The transaction starts before the delete, so removing the old roles and
                // inserting the new ones commit or roll back together.
                Transaction tx = session.beginTransaction();

                try {
                    // first delete by aggregate id
                    session.createSQLQuery("DELETE FROM aq_aggregate_roles WHERE aggregateId = ?")
                        .setLong(0, aggregate.getObjectId()).executeUpdate();
                    
                    // An empty list commits the delete alone and leaves the aggregate with no role
                    // rows.
                    if (roles.isEmpty()) {
                        tx.commit();
                        return null;
                    }
                    
                    // now perform the inserts
                    StringBuilder builder = new StringBuilder("INSERT INTO aq_aggregate_roles (aggregateId, roleName) ");
                    // Builds one statement with a SELECT per role; for roles a and b it becomes
                    // INSERT INTO aq_aggregate_roles (aggregateId, roleName) SELECT ?, ? FROM dual
                    // UNION SELECT ?, ? FROM dual. UNION drops duplicate rows, so a role listed
                    // twice is inserted once.
                    for (Iterator<String> i = roles.iterator(); i.hasNext(); ) {
                        // Advanced only to count the roles; the values are bound below.
                        i.next();
                        builder.append("SELECT ?, ? FROM dual");
                        if (i.hasNext()) {
                            builder.append(" UNION ");
                        }
                    }
                    
                    SQLQuery query = session.createSQLQuery(builder.toString());

                    int paramIndex = 0;
                    // Parameters are bound in pairs that match the SELECTs: for roles a and b,
                    // indexes 0 and 2 get the objectId and indexes 1 and 3 get a and b.
                    for (String role : roles) {
                        query.setLong(paramIndex, aggregate.getObjectId());
                        query.setString(paramIndex + 1, role);
                        paramIndex += 2;
                    }

                    query.executeUpdate();
                    tx.commit();
                } catch (Exception e) {
                    tx.rollback();
    
                    // Unlike the other methods, this one wraps failures in
                    // AggregateRepositoryException.
                    throw new AggregateRepositoryException(
                        "Could not update aggregate roles for full-text indexing", e);
                }

                return null;
            }
        });
    }

    @Override
    public void notifyRolesChanged(final String documentId) {
        Require.notNull(documentId, "Parameter 'documentId' is required");
        
        hibernate.execute(new HibernateCallback<Void>() {
            @Override
            public Void doInHibernate(Session session) throws HibernateException, SQLException {
                
                Transaction tx = null;
                try {
                    // Runs the document-level procedure in its own transaction, and the debug
                    // message is logged only after the commit succeeds.
                    tx = session.beginTransaction();
                    
                    session.createSQLQuery("call denormalize_document_links(:documentId)")
                            .setString("documentId", documentId).executeUpdate();
                    tx.commit();
                    if (LOG.isDebugEnabled()) {
                        LOG.debug(String.format("[fulltext] links to document [documentId=%s] denormalized following role changes", documentId));
                    }
                    
                    return null;
                } catch (Exception e) {
                    if (tx != null) {
                        tx.rollback();
                    }
                    throw new FullTextAggregateRepositoryException(e.getMessage(), e);
                }
            }
        });
    }
}
