/*
 * Stores, versions, searches and links Aggregate entities through a HibernateTemplate built from
 * the injected session factory. New aggregates take their IDs from a cached block of sequence
 * values, refilled 30 at a time from the sequence repository. Updates either overwrite the row or
 * save a new version and clear the latest flag on older rows. Searches run in two steps: the
 * injected finder counts and pages ordered object IDs, then the entities are loaded by ID and put
 * back in that order. Links to other aggregates and to documents are kept in aq_agg_aggregates and
 * aq_agg_documents through native SQL, and deletes clear links before removing rows.
 */
package com.ixmevia.plugin.aggregatedao.repository.hibernate;

import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.logging.LogFactory;
import com.ixmevia.interactions.foundation.logging.Logger;
import com.ixmevia.interactions.foundation.types.IntegerValue;
import com.ixmevia.interactions.foundation.types.ListValue;
import com.ixmevia.interactions.process.search.ConditionOperator;
import com.ixmevia.plugin.aggregatedao.container.FieldType;
import com.ixmevia.plugin.aggregatedao.functional.AggregateFunctions;
import com.ixmevia.plugin.aggregatedao.model.Aggregate;
import com.ixmevia.plugin.aggregatedao.repository.AggregateCriteria;
import com.ixmevia.plugin.aggregatedao.repository.AggregateRepositoryException;
import com.ixmevia.plugin.aggregatedao.repository.AggregateResult;
import com.ixmevia.plugin.aggregatedao.repository.IAggregateCriteria;
import com.ixmevia.plugin.aggregatedao.repository.IAggregateFinder;
import com.ixmevia.plugin.aggregatedao.repository.IAggregateRepository;
import com.ixmevia.plugin.aggregatedao.repository.ISequenceBlock;
import com.ixmevia.plugin.aggregatedao.repository.ISequenceBlockRepository;
import com.ixmevia.plugin.aggregatedao.repository.NoSuchAggregateException;
import com.ixmevia.plugin.aggregatedao.repository.SearchAggregateResult;
import com.ixmevia.plugin.aggregatedao.repository.filter.IFilter;
import com.ixmevia.web.functional.ArrayUtil;
import com.ixmevia.web.functional.Functions;
import com.ixmevia.web.functional.ListUtil;
import com.ixmevia.web.functional.Require;
import com.ixmevia.web.functional.SetUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.Criteria;
import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.LockMode;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.StaleStateException;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.exception.ConstraintViolationException;
import org.hibernate.transform.Transformers;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.dao.DataAccessException;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Reading/Writing interface for {@link Aggregate}s, implemented using a {@link HibernateTemplate}.
 * Provides mechanisms for CRUD-operations, searching and linking.
 * 
 */
@Repository
public class AggregateRepository implements IAggregateRepository {

	/**
	 * Filled from the aggregate.dao.jdbc.connection entry of the ixmeviaProperties bean; the code
	 * here only reads and writes it through getConnectionName and setConnectionName.
	 */
	@Value("#{ixmeviaProperties['aggregate.dao.jdbc.connection']}")
	private String connection;

	private final HibernateTemplate hibernate;

	private final ISequenceBlockRepository sequenceGenerator;

	private static final String AGGREGATE_ID = "aggregateId";

	private static final String VERSION_ID = "versionId";

	/**
	 * Block of pre-allocated aggregate IDs that calls share; it is only read and replaced inside
	 * the synchronized getAggregateId.
	 */
	private ISequenceBlock sequenceBlock;

	private IAggregateFinder finder;

	private static final Logger LOG = LogFactory.getLogger(AggregateRepository.class);

	/**
	 * Constructs a new aggregate repository
	 * 
	 * @param sessionFactory Hibernate session factory
	 */
	@Autowired
	public AggregateRepository(@Qualifier("aggregateDaoSessionFactory") SessionFactory sessionFactory, ISequenceBlockRepository sequenceGenerator, IAggregateFinder finder) {
		this.hibernate = new HibernateTemplate(sessionFactory);
		this.sequenceGenerator = sequenceGenerator;
		this.finder = finder;
	}

	public String getConnectionName() {
		return this.connection;
	}

	public void setConnectionName(String name) {
		this.connection = name;
	}

	/**
	 * The ID is assigned before the save, so the saved row already carries its aggregate ID;
	 * Spring data-access failures are rethrown as AggregateRepositoryException.
	 */
	public synchronized void create(final Aggregate aggregate) {
		try {
			aggregate.setAggregateId(getAggregateId(aggregate));
			hibernate.save(aggregate);
		} catch (DataAccessException e) {
			throw new AggregateRepositoryException(e.getMessage(), e);
		}
	}

	/**
	 * A nonzero ID is kept as given, and zero means no ID has been assigned yet. Otherwise the
	 * cached block is used, and a new block of 30 is requested when there is none or hasNext
	 * reports it used up. The method is synchronized because every caller shares and advances the
	 * same block.
	 */
	private synchronized long getAggregateId(Aggregate aggregate) {
		if (aggregate.getAggregateId() != 0) {
			return aggregate.getAggregateId();
		} else {
			// Cache 30 aggregate IDs at once
			if (sequenceBlock == null || !sequenceBlock.hasNext()) {
				sequenceBlock = sequenceGenerator.allocate("aq_aggregate", 30);
			}
			return sequenceBlock.next();
		}
	}

	/**
	 * Convenience alias for {@link #findOne(long)}.
	 * 
	 * @param aggregateId The aggregate ID
	 * @return The latest version of the aggregate, if any
	 */
	public Aggregate findById(long aggregateId) {
		return findOne(aggregateId);
	}

	/**
	 * Only the row flagged latest is matched. Both zero rows and more than one row give null, so a
	 * caller cannot tell a missing aggregate from a duplicate latest flag. prepareMetadata runs
	 * only on the aggregate that is returned.
	 */
	public Aggregate findOne(final long aggregateId) {
		DetachedCriteria criteria = DetachedCriteria.forClass(Aggregate.class);
		criteria.setResultTransformer(DetachedCriteria.DISTINCT_ROOT_ENTITY);
		criteria.add(Restrictions.eq(AGGREGATE_ID, aggregateId));
		criteria.add(Restrictions.eq("latest", true));
		List<Aggregate> result = (List<Aggregate>) hibernate.findByCriteria(criteria);
		if (result.size() != 1) {
			return null; // no unique match
		}
		Aggregate aggregate = result.get(0);
		aggregate.prepareMetadata();
		return aggregate;
	}

	/**
	 * Matches on the version number alone and ignores the latest flag; null and prepareMetadata
	 * behave as in findOne(long).
	 */
	public Aggregate findOne(final long aggregateId, long version) {
		DetachedCriteria criteria = DetachedCriteria.forClass(Aggregate.class);
		criteria.setResultTransformer(DetachedCriteria.DISTINCT_ROOT_ENTITY);
		criteria.add(Restrictions.eq(AGGREGATE_ID, aggregateId));
		criteria.add(Restrictions.eq("version", version));
		List<Aggregate> result = (List<Aggregate>) hibernate.findByCriteria(criteria);
		if (result.size() != 1) {
			return null; // no unique match
		}
		Aggregate aggregate = result.get(0);
		aggregate.prepareMetadata();
		return aggregate;
	}

	/**
	 * Returns every stored version of the ID in no set order, without calling prepareMetadata;
	 * delete(long) uses it to collect the rows to remove.
	 */
	public List<Aggregate> findAll(final long aggregateId) {
		DetachedCriteria criteria = DetachedCriteria.forClass(Aggregate.class);
		criteria.setResultTransformer(DetachedCriteria.DISTINCT_ROOT_ENTITY);
		criteria.add(Restrictions.eq(AGGREGATE_ID, aggregateId));
		return (List<Aggregate>) hibernate.findByCriteria(criteria);
	}

	/**
	 * Searches for aggregates using the given criteria
	 * 
	 * @param criteria The search criteria
	 * @return A list of aggregates matching the criteria
	 */
	public AggregateResult findByCriteria(final IAggregateCriteria criteria) {
		return hibernate.execute(new HibernateCallback<AggregateResult>() {
			@Override
			public AggregateResult doInHibernate(Session session) throws HibernateException, SQLException {
				// break early if results are not possible
				if (!criteria.isValid()) {
					if (LOG.isDebugEnabled()) {
						LOG.debug("no results would be found, skipping query");
					}
					// Invalid criteria return an empty result with total 0 without querying the
					// finder.
					return new AggregateResult(new ArrayList<Aggregate>(), criteria.isTotalRequested(), 0, false);
				}
				// -1 marks a total that was not counted. A counted total is capped at the limit: a
				// count of 250 with limit 100 gives total 100 and limitReached true.
				int total = -1;
				boolean limitReached = false;
				if (criteria.isTotalRequested()) {
					Long queryResult = finder.count(criteria);
					total = queryResult.intValue();
					if (criteria.hasLimit() && criteria.getLimit() < total) {
						total = criteria.getLimit();
						limitReached = true;
					}
				}
				// Only a counted total can be 0 here, so the -1 of an uncounted search still goes
				// on to the ID query.
				if (total == 0) {
					// no aggregates found
					return new AggregateResult(new ArrayList<Aggregate>(), criteria.isTotalRequested(), total, limitReached);
				}

				// get aggregate IDs including ordering
				List<Long> queryResult = finder.find(criteria);

				// An empty ID list means the requested page lies past the matches, and the counted
				// total is still reported.
				if (queryResult.size() == 0) {
					// no aggregates found for the requested page
					return new AggregateResult(new ArrayList<Aggregate>(), criteria.isTotalRequested(), total, limitReached);
				} else {
					// create a mapping for further re-sorting
					Map<Long, Integer> mapping = new HashMap<Long, Integer>(queryResult.size());
					int i = 0;
					for (Long id : queryResult) {
						mapping.put(id, i);
						i++;
					}

					// get aggregates without including ordering
					Criteria c = session.createCriteria(Aggregate.class);
					c.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
					c.add(Restrictions.in("objectId", queryResult));

					List<Aggregate> aggregates = c.list();
					// re-sort aggregates according to ordering
					Aggregate[] sortedAggregates = new Aggregate[queryResult.size()];
					for (Aggregate aggregate : aggregates) {
						sortedAggregates[mapping.get(aggregate.getObjectId())] = aggregate;
						aggregate.prepareMetadata();
					}

					List<Aggregate> sortedList = new ArrayList<Aggregate>(aggregates.size());
					for (Aggregate aggregate : sortedAggregates) {
						if (aggregate != null) {
							sortedList.add(aggregate);
						}
					}

					return new AggregateResult(sortedList, criteria.isTotalRequested(), total, limitReached);
				}

			}
		});
	}

	/**
	 * Deletes all versions of an aggregate, along with all aggregate links to any aggregate
	 * 
	 * @param aggregateId The aggregate ID
	 * @return All deleted versions of the aggregate
	 */
	@Transactional(isolation = Isolation.READ_COMMITTED)
	public List<Aggregate> delete(long aggregateId) throws AggregateRepositoryException {
		LOG.info("Deleting all versions of aggregate with id " + aggregateId);

		// Links are cleared in both directions before the rows go, so no link row still points at
		// a deleted version.
		List<Aggregate> aggregatesCollection = findAll(aggregateId);
		clearAggregateLinks(aggregatesCollection, true);

		hibernate.deleteAll(aggregatesCollection);
		return aggregatesCollection;
	}

	/**
	 * Deletes a specific version of an aggregate.
	 * 
	 * @param id Aggregate identifier
	 * @param version Version of the aggregate to be deleted
	 * @throws NoSuchAggregateException if the aggregate could not be found
	 */
	@Transactional(isolation = Isolation.READ_COMMITTED)
	public void delete(long id, long version) throws NoSuchAggregateException, AggregateRepositoryException {
		Aggregate aggregate = findOne(id, version);
		if (aggregate == null) {
			String msg = String.format("Aggregate with aggregateId %d and version %d could not be found", id, version);
			throw new NoSuchAggregateException(msg);
		}

		Aggregate updated = null;
		// Deleting the latest version promotes the highest-numbered remaining version: with
		// versions 1, 2 and 3 and 3 latest, deleting 3 makes 2 latest. If no other version exists,
		// the aggregate is left with no latest row.
		if (aggregate.isLatest()) {
			if (LOG.isDebugEnabled()) {
				LOG.debug(String.format("Deleting latest version %d of aggregate id %d. Prior version will be marked as latest", aggregate.getVersion(),
						aggregate.getAggregateId()));
			}

			DetachedCriteria criteria = DetachedCriteria.forClass(Aggregate.class);
			criteria.setResultTransformer(DetachedCriteria.DISTINCT_ROOT_ENTITY);
			criteria.add(Restrictions.eq(AGGREGATE_ID, aggregate.getAggregateId()));
			criteria.add(Restrictions.eq("latest", false));
			criteria.addOrder(Order.desc("version"));
			// The descending order with offset 0 and at most 1 row picks only the highest
			// non-latest version.
			List<Aggregate> aggregates = (List<Aggregate>) hibernate.findByCriteria(criteria, 0, 1);
			if (aggregates.size() == 1) {
				updated = aggregates.get(0);
			}
		}

		LOG.info("Deleting aggregate with id " + id + " and version " + version);
		if (updated != null) {
			// Links that follow the latest version are moved to the promoted version first. The
			// following clear, which also removes links pointing at the deleted row, then only
			// drops the links that still reference it.
			replaceAggregateLinks(aggregate, updated);
		}
		clearAggregateLinks(aggregate, true);
		hibernate.delete(aggregate);

		// The promotion is written after the delete, within the same READ_COMMITTED transaction.
		if (updated != null) {
			updated.setLatest(true);
			hibernate.update(updated);

			if (LOG.isDebugEnabled()) {
				LOG.debug(String.format("Version %d of aggregate id %d marked as latest", updated.getVersion(), updated.getAggregateId()));
			}
		}
	}

	/**
	 * Updates the aggregate in the repository. Optionally creates a new version which is marked as latest.
	 * 
	 * @param aggregate The aggregate to update
	 * @param createNewVersion true to create a new version, false to overwrite the current version
	 * @return The new version of the aggregate, or the updated aggregate itself
	 * @throws NoSuchAggregateException if the aggregate was deleted in a different session
	 */
	@Transactional(isolation = Isolation.READ_COMMITTED)
	public Aggregate update(final Aggregate aggregate, boolean createNewVersion) throws NoSuchAggregateException, AggregateRepositoryException {
		try {
			if (createNewVersion) {
				return hibernate.execute(new HibernateCallback<Aggregate>() {
					@Override
					public Aggregate doInHibernate(Session session) throws HibernateException, SQLException {
						// The caller's instance is detached first. The bulk HQL update then clears
						// the latest flag on every stored version of this aggregate ID, and the
						// copy from newVersion is saved as the only latest row.
						session.evict(aggregate);

						String queryString = String.format("UPDATE Aggregate a SET a.%s = false WHERE a.%s = ?", "latest", AGGREGATE_ID);
						Query query = session.createQuery(queryString);
						query.setLong(0, aggregate.getAggregateId());
						query.executeUpdate();

						Aggregate result = aggregate.newVersion();
						result.setLatest(true);
						session.save(result);
						return result;
					}
				});
			} else {
				// Overwrites the current row in place with an UPGRADE lock and keeps the version
				// and latest flag as they are on the object.
				hibernate.update(aggregate, LockMode.UPGRADE);
				// return the same object
				return aggregate;
			}
		} catch (DataAccessException e) {
			// A StaleStateException cause is reported as NoSuchAggregateException, as the row no
			// longer exists to update; every other data-access failure is wrapped as
			// AggregateRepositoryException.
			if (e.getCause() instanceof StaleStateException) {
				throw new NoSuchAggregateException("Failed to update aggregate: the aggregate was deleted in a different session.", e);
			}
			throw new AggregateRepositoryException(e.getMessage(), e);
		}
	}

	/**
	 * Searches for aggregates matching the given criteria, ignoring any paging information in the criteria
	 * 
	 * @param criteria The search criteria
	 * @return Aggregate ID and version of all aggregates matching the criteria
	 */
	@SuppressWarnings("unchecked")
	public List<SearchAggregateResult> findReferencesByCriteria(final IAggregateCriteria criteria) {
		// Uses only the criteria's filters, with no ordering or record start. The limit caps the
		// second query, and each row becomes a SearchAggregateResult through its aggregateId and
		// versionId aliases.
		return hibernate.execute(new HibernateCallback<List<SearchAggregateResult>>() {
			@Override
			public List<SearchAggregateResult> doInHibernate(Session session) throws HibernateException, SQLException {
				AggregateHQLBuilder builder = new AggregateHQLBuilder();
				for (IFilter filter : criteria.getFilters()) {
					if (LOG.isDebugEnabled()) {
						LOG.debug("adding filter: " + filter);
					}
					builder.addFilter(filter);
				}
				Query query = builder.buildSelectQuery(session);

				List<?> queryResult = query.list();
				if (queryResult.size() == 0) {
					return new ArrayList<SearchAggregateResult>();
				} else {
					Criteria c = session.createCriteria(Aggregate.class);
					c.setProjection(Projections.projectionList().add(Projections.property(AGGREGATE_ID), AGGREGATE_ID)
							.add(Projections.property("version"), VERSION_ID));

					// The select query's results are matched against objectId, so they are taken
					// as object IDs.
					c.add(Restrictions.in("objectId", queryResult));
					c.setResultTransformer(Transformers.aliasToBean(SearchAggregateResult.class));

					if (criteria.hasLimit()) {
						c.setMaxResults(criteria.getLimit());
					}

					List<SearchAggregateResult> result = c.list();
					return result;
				}
			}
		});
	}

	public void linkAggregates(Aggregate source, List<Aggregate> targets) {
		linkAggregates(source, targets, new ArrayList<Aggregate>());
	}

	/**
	 * Replaces only the source's outgoing links. Targets in latest are stored with latest true and
	 * those in specific with false. Duplicate targets collapse through the ID sets, and one
	 * statement is rebound for each row.
	 */
	public void linkAggregates(final Aggregate source, final List<Aggregate> latest, final List<Aggregate> specific) {
		Require.notNull(source, "Parameter 'source' is required");
		Require.notNull(latest, "Parameter 'latest' is required");
		Require.notNull(specific, "Parameter 'specific' is required");

		// The clear runs before the empty check, so passing two empty lists removes all outgoing
		// links.
		clearAggregateLinks(source, false);
		if (latest.isEmpty() && specific.isEmpty()) {
			return;
		}

		hibernate.execute(new HibernateCallback<Void>() {
			@Override
			public Void doInHibernate(Session session) throws HibernateException, SQLException {
				SQLQuery query = session
						.createSQLQuery("INSERT INTO aq_agg_aggregates (parentId, childId, latest) VALUES (:parentId, :childId, :isLatest)");
				query.setLong("parentId", source.getObjectId());

				Set<Long> latestChildIds = SetUtil.map(latest, AggregateFunctions.TO_OBJECT_ID);
				for (Long childId : latestChildIds) {
					query.setLong("childId", childId);
					query.setBoolean("isLatest", true);
					try {
						query.executeUpdate();
					} catch (Exception e) {
						// A failed insert is logged and skipped, so the remaining links are still
						// written and the call does not fail.
						LOG.error("Aggregate[objectId=" + childId + "] could not be linked to aggregate " + source, e);
					}
				}

				Set<Long> specificChildIds = SetUtil.map(specific, AggregateFunctions.TO_OBJECT_ID);
				for (Long childId : specificChildIds) {
					query.setLong("childId", childId);
					query.setBoolean("isLatest", false);
					try {
						query.executeUpdate();
					} catch (Exception e) {
						LOG.error("Aggregate[objectId=" + childId + "] could not be linked to aggregate " + source, e);
					}
				}

				return null;
			}
		});
	}

	@Override
	public void linkDocuments(final Aggregate source, final Set<String> documentIds) {
		Require.notNull(source, "Parameter 'source' is required");
		Require.notNull(documentIds, "Parameter 'documentIds' is required");

		clearDocumentLinks(source);
		if (documentIds.isEmpty()) {
			return;
		}

		hibernate.execute(new HibernateCallback<Void>() {
			@Override
			public Void doInHibernate(Session session) throws HibernateException, SQLException {
				SQLQuery query = session.createSQLQuery("INSERT INTO aq_agg_documents (aggregateId, documentId) VALUES (:aggregateId, :documentId)");
				query.setLong("aggregateId", source.getObjectId());

				for (String documentId : documentIds) {
					query.setString("documentId", documentId);
					try {
						query.executeUpdate();
					} catch (ConstraintViolationException e) {
						LOG.error(String.format("Document with id '%s' could not be linked to aggregate %s: document does not exist", documentId, source));
					} catch (Exception e) {
						LOG.error("Document " + documentId + " could not be linked to aggregate " + source, e);
					}
				}

				return null;
			}
		});
	}

	@Override
	public List<Aggregate> findLinkedAggregates(final Aggregate source) {
		Require.notNull(source, "Parameter 'source' is required");
		return hibernate.execute(new HibernateCallback<List<Aggregate>>() {
			@Override
			public List<Aggregate> doInHibernate(Session session) throws HibernateException, SQLException {
				List<Long> rows = session.createSQLQuery("SELECT childId FROM aq_agg_aggregates WHERE parentId = :parentId").addScalar("childId", Hibernate.LONG)
						.setLong("parentId", source.getObjectId()).list();

				IntegerValue[] ids = (IntegerValue[]) ArrayUtil.map(rows, new IntegerValue[rows.size()], Functions.TO_INTEGER_VALUE);

				AggregateCriteria criteria = new AggregateCriteria().setTotalRequested(false).addFilter(FieldType.INTERNAL_ID, ConditionOperator.IN,
						new ListValue(DataType.INTEGER, ids), false);
				return findByCriteria(criteria).getAggregates();
			}
		});
	}

	public void clearAggregateLinks(Aggregate source, boolean includeReverseLinks) {
		Require.notNull(source, "Parameter 'source' is required");
		clearAggregateLinks(Arrays.asList(source), includeReverseLinks);
	}

	/**
	 * An empty list returns before any SQL runs. With includeReverseLinks, rows where these
	 * aggregates are the child are deleted as well as those where they are the parent.
	 */
	public void clearAggregateLinks(List<Aggregate> source, final boolean includeReverseLinks) {
		Require.notNull(source, "Parameter 'source' is required");
		if (source.isEmpty()) {
			return;
		}
		final List<Long> ids = ListUtil.map(source, AggregateFunctions.TO_OBJECT_ID);
		hibernate.execute(new HibernateCallback<Void>() {
			@Override
			public Void doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuilder sql = new StringBuilder("DELETE FROM aq_agg_aggregates WHERE parentId IN (:ids)");
				if (includeReverseLinks) {
					sql.append(" OR childId IN (:ids)");
				}
				SQLQuery query = session.createSQLQuery(sql.toString());
				query.setParameterList("ids", ids, Hibernate.LONG);
				query.executeUpdate();
				return null;
			}
		});
	}

	@Override
	public void replaceAggregateLinks(final Aggregate oldTarget, final Aggregate newTarget) {
		replaceAggregateLinks(oldTarget, newTarget, true);
	}

	@Override
	public void replaceAggregateLinks(final Aggregate oldTarget, final Aggregate newTarget, final boolean isLatest) {
		Require.notNull(oldTarget, "Parameter 'oldTarget' is required");
		Require.notNull(newTarget, "Parameter 'newTarget' is required");

		if (LOG.isDebugEnabled()) {
			LOG.debug(String.format("Replacing links to %s with links to %s", oldTarget, newTarget));
		}

		hibernate.execute(new HibernateCallback<Void>() {
			@Override
			public Void doInHibernate(Session session) throws HibernateException, SQLException {
				session.createSQLQuery("UPDATE aq_agg_aggregates SET childId = :newId WHERE childId = :oldId AND latest = :latest")
						.setLong("newId", newTarget.getObjectId()).setLong("oldId", oldTarget.getObjectId()).setBoolean("latest", isLatest).executeUpdate();
				return null;
			}
		});
	}

	@Override
	public void clearDocumentLinks(final Aggregate source) {
		Require.notNull(source, "Parameter 'source' is required");
		hibernate.execute(new HibernateCallback<Void>() {
			@Override
			public Void doInHibernate(Session session) throws HibernateException, SQLException {
				// Deletes every document link of the source's object ID; linkDocuments calls it
				// before inserting the new set.
				SQLQuery query = session.createSQLQuery("DELETE FROM aq_agg_documents WHERE aggregateId = :aggregateId");
				query.setLong("aggregateId", source.getObjectId());
				query.executeUpdate();
				return null;
			}
		});
	}

}
