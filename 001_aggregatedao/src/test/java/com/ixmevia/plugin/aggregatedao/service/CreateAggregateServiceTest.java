/*
 * Tests the create service. For a clerk, it stores the profile as a new aggregate that takes its
 * CustomerName metadata from Customer.Name and records the creator's username. It writes version 1
 * and records an aggregateCreated trace. A guest gets the Unauthorized event and no trace.
 */
package com.ixmevia.plugin.aggregatedao.service;

import static com.ixmevia.plugin.aggregatedao.AggregateTestSupport.TYPE;
import static com.ixmevia.plugin.aggregatedao.AggregateTestSupport.call;
import static com.ixmevia.plugin.aggregatedao.AggregateTestSupport.context;
import static com.ixmevia.plugin.aggregatedao.AggregateTestSupport.create;
import static com.ixmevia.plugin.aggregatedao.AggregateTestSupport.customer;
import static com.ixmevia.plugin.aggregatedao.AggregateTestSupport.session;
import static com.ixmevia.plugin.aggregatedao.AggregateTestSupport.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.ixmevia.interactions.portal.impl.PortalSession;
import com.ixmevia.plugin.aggregatedao.model.Aggregate;
import com.ixmevia.plugin.aggregatedao.repository.IAggregateRepository;

public class CreateAggregateServiceTest {

	@Test
	public void storesTheProfileWithMetadataWritesIdAndVersionAndTraces() throws Exception {
		PortalSession session = customer("Create Alice", "Main Street 1");
		long id = create(session);

		// Reads the stored aggregate from the repository bean, using the id the service wrote to
		// Case.AggregateId.
		Aggregate stored = context().getBean(IAggregateRepository.class).findOne(id);
		assertEquals(TYPE, stored.getType());
		assertEquals("Create Alice", stored.getMetadata("CustomerName", 0).getStringValue());
		assertEquals("ann", stored.getCreatedByUsername());
		assertEquals(1L, value(session, "Case.Version").longValue());
		assertEquals("aggregateCreated", session.getTraceEngine().getMessages().get(0).getMessageType());
	}

	@Test
	public void refusesAUserWithoutTheRoles() throws Exception {
		PortalSession session = session("guest");
		// The guest lacks the clerk role that the aggregate requires, so the event is Unauthorized
		// and nothing is traced.
		assertEquals("Unauthorized", call(session, "AQ_Aggregate_Create", "AggregateType", TYPE, "AggregateId", "Case.AggregateId"));
		assertTrue(session.getTraceEngine().getMessages().isEmpty());
	}
}
