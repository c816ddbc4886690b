/*
 * Checks AQ_Aggregate_Read by writing a customer with two addresses through one session and
 * reading it into a fresh clerk session, so every asserted value can only come from the store. The
 * failure cases check the exit names for an unknown id, an unknown version and a session without
 * the roles.
 */
package com.ixmevia.plugin.aggregatedao.service;

import static com.ixmevia.plugin.aggregatedao.AggregateTestSupport.TYPE;
import static com.ixmevia.plugin.aggregatedao.AggregateTestSupport.call;
import static com.ixmevia.plugin.aggregatedao.AggregateTestSupport.create;
import static com.ixmevia.plugin.aggregatedao.AggregateTestSupport.customer;
import static com.ixmevia.plugin.aggregatedao.AggregateTestSupport.session;
import static com.ixmevia.plugin.aggregatedao.AggregateTestSupport.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import com.ixmevia.interactions.portal.impl.PortalSession;

public class ReadAggregateServiceTest {

	@Test
	public void readsTheLatestVersionIntoAFreshSession() throws Exception {
		long id = create(customer("Read Bob", "Elm Road 2", "Oak Lane 3"));

		PortalSession fresh = session("clerk");
		// VersionIdOutput names the attribute that receives the version read, which is 1 for an
		// aggregate created once.
		assertNull(call(fresh, "AQ_Aggregate_Read", "AggregateType", TYPE, "AggregateId", "" + id, "VersionIdOutput", "Case.Version"));
		assertEquals("Read Bob", value(fresh, "Customer.Name").stringValue());
		assertEquals("gold", value(fresh, "Customer.Tags").toListValue().getValueAt(0).stringValue());
		// Both addresses come back as separate Address instances and as the two entries of the
		// customer's Addresses list.
		assertEquals(2, fresh.getProfile().getAllInstancesForEntity("Address", false).length);
		assertEquals(2, value(fresh, "Customer.Addresses").toListValue().getValueCount());
		assertEquals(1L, value(fresh, "Case.Version").longValue());
	}

	@Test
	public void answersIdErrorForAnUnknownIdOrVersionAndUnauthorizedWithoutTheRoles() throws Exception {
		long id = create(customer("Read Carl"));

		// Adding 1000 to a fresh id is taken to reach no stored aggregate, and version 7 was never
		// written.
		assertEquals("IdError", call(session("clerk"), "AQ_Aggregate_Read", "AggregateType", TYPE, "AggregateId", "" + (id + 1000)));
		assertEquals("IdError", call(session("clerk"), "AQ_Aggregate_Read", "AggregateType", TYPE, "AggregateId", "" + id, "VersionIDInput", "7"));
		assertEquals("Unauthorized", call(session("guest"), "AQ_Aggregate_Read", "AggregateType", TYPE, "AggregateId", "" + id));
	}
}
