/*
 * Tests the statistic expander, which counts the aggregates whose CustomerName equals the given
 * value and puts the count in the container's value property. The count is cached in the session
 * until the cache timeout passes. A criterion without an operator yields no value at all.
 */
package com.ixmevia.plugin.aggregatedao.container;

import static com.ixmevia.plugin.aggregatedao.AggregateTestSupport.create;
import static com.ixmevia.plugin.aggregatedao.AggregateTestSupport.customer;
import static com.ixmevia.plugin.aggregatedao.AggregateTestSupport.expand;
import static com.ixmevia.plugin.aggregatedao.AggregateTestSupport.session;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;

import com.ixmevia.interactions.composer.model.ContentStyle;
import com.ixmevia.interactions.composer.model.RendererProperty;
import com.ixmevia.interactions.config.ConfigurationFactory;
import com.ixmevia.interactions.config.cache.ICacheConfiguration;
import com.ixmevia.interactions.portal.impl.PortalSession;

public class StatisticAggregateContainerTest {

	private static final String DATA = "<Statistic aggregateType='CustomerFile'>"
			+ "<Criterion metadata='CustomerName' metadataType='customMetadata' operator='EQ'>'Stat A'</Criterion></Statistic>";

	/**
	 * Restores the default configuration so the zero cache timeout does not leak into other tests.
	 */
	@After
	public void defaultConfiguration() {
		ConfigurationFactory.setConfiguration(null);
	}

	@Test
	public void countsTheMatchingAggregatesCachedInTheSessionForTheTimeout() throws Exception {
		create(customer("Stat A"));
		create(customer("Stat B"));
		PortalSession session = session("clerk");
		assertEquals(1, count(session));
		assertEquals(ContentStyle.valueOf("statistic"), expand(session, "AQ_Statistic_Aggregate", DATA).getContentStyle());

		create(customer("Stat A"));
		// A second "Stat A" aggregate now exists, but this session still returns its cached 1,
		// while a fresh session counts 2.
		assertEquals(1, count(session));
		assertEquals(2, count(session("clerk")));
		// With a timeout of 0 and a short wait, the cached count expires and is counted again.
		ConfigurationFactory.setConfiguration(new ConfigurationFactory.Configuration(new ICacheConfiguration() {
			public int getCacheTimeout() {
				return 0;
			}
		}));
		Thread.sleep(5);
		assertEquals(2, count(session));
	}

	@Test
	public void showsNoCountWhenACriterionCannotBeRead() throws Exception {
		create(customer("Stat C"));
		// This criterion has no operator, so it cannot be read and no value property is set.
		String data = "<Statistic aggregateType='CustomerFile'><Criterion metadata='CustomerName' metadataType='customMetadata'>'Stat C'</Criterion></Statistic>";
		assertNull(expand(session("clerk"), "AQ_Statistic_Aggregate", data).getProperty("value"));
	}

	private static int count(PortalSession session) throws Exception {
		return (Integer) ((RendererProperty) expand(session, "AQ_Statistic_Aggregate", DATA).getProperty("value")).getValue();
	}
}
