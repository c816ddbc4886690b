/*
 * Builds and runs the HQL queries that count aggregates matching given criteria and list their
 * ordered IDs page by page. Both methods build a fresh AggregateHQLBuilder from the criteria's
 * filters and orders inside a HibernateTemplate callback. The count runs without paging. The ID
 * query sets the first result and maximum rows so a page never reads past the criteria's limit.
 */
package com.ixmevia.plugin.aggregatedao.repository.hibernate;

import com.ixmevia.interactions.foundation.logging.LogFactory;
import com.ixmevia.interactions.foundation.logging.Logger;
import com.ixmevia.plugin.aggregatedao.repository.IAggregateCriteria;
import com.ixmevia.plugin.aggregatedao.repository.IAggregateFinder;
import com.ixmevia.plugin.aggregatedao.repository.filter.IFilter;
import com.ixmevia.plugin.aggregatedao.repository.order.AggregateOrder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * Allows finding aggregates with configurable search and ordering criteria.
 * 
 */
public class HibernateAggregateFinder implements IAggregateFinder {

	private static final Logger LOG = LogFactory.getLogger(HibernateAggregateFinder.class);

	private HibernateTemplate hibernate;

	/**
	 * Constructs a new AggregateFinder
	 * 
	 * @param sessionFactory The session factory
	 */
	public HibernateAggregateFinder(SessionFactory sessionFactory) {
		hibernate = new HibernateTemplate(sessionFactory);
	}

	@Override
	public long count(final IAggregateCriteria criteria) {
		return hibernate.execute(new HibernateCallback<Long>() {
			@Override
			public Long doInHibernate(Session session) throws HibernateException, SQLException {
				// The count query's single result is cast to Long.
				return (Long) builder(criteria).buildCountQuery(session).uniqueResult();
			};
		});

	}

	@Override
	public List<Long> find(final IAggregateCriteria criteria) {
		return hibernate.execute(new HibernateCallback<List<Long>>() {
			@Override
			public List<Long> doInHibernate(Session session) throws HibernateException, SQLException {
				// send off query to DB for relevant aggregate IDs, ordered
				int pagingSize = criteria.getPagingSize();
				// The page is shortened to end at the limit. With limit 100, record start 90 and
				// page size 20 it reads 10 rows, and from record start 100 the size is 0, so an
				// empty list returns without a query.
				if (criteria.hasLimit() && criteria.getRecordStart() + pagingSize > criteria.getLimit()) {
					pagingSize = criteria.getLimit() - criteria.getRecordStart();
					if (pagingSize <= 0) {
						return new ArrayList<Long>();
					}
				}

				Query query = builder(criteria).buildSelectQuery(session);
				query.setFirstResult(criteria.getRecordStart());
				query.setMaxResults(pagingSize);
				return query.list();
			};
		});

	}

	/**
	 * Filters are added before orders, each in the order the criteria lists them.
	 */
	private AggregateHQLBuilder builder(IAggregateCriteria criteria) {
		AggregateHQLBuilder builder = new AggregateHQLBuilder();
		for (IFilter filter : criteria.getFilters()) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("adding filter: " + filter);
			}
			builder.addFilter(filter);
		}
		for (AggregateOrder order : criteria.getOrder()) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("adding order: " + order);
			}
			builder.addOrder(order);
		}
		return builder;
	}

}
