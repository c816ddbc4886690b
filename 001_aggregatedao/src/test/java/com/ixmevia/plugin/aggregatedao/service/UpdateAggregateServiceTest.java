/*
 * Checks AQ_Aggregate_Update in both modes: with CreateNewVersion false the stored version is
 * overwritten, and with true a further version is added. The renamed customer lives in the writing
 * session, while read loads each version into a fresh clerk session, so the names compared come
 * from the store alone.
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

import com.ixmevia.interactions.foundation.types.StringValue;
import com.ixmevia.interactions.portal.impl.PortalSession;

public class UpdateAggregateServiceTest {

	@Test
	public void updatesInPlaceAndAsANewVersion() throws Exception {
		PortalSession session = customer("Update Dora");
		long id = create(session);

		rename(session, "Update Dora 2");
		// The in-place update keeps version 1 and overwrites its data, so the first name, Update
		// Dora, is no longer stored in any version.
		assertNull(update(session, id, "false"));
		assertEquals(1L, value(session, "Case.Version").longValue());

		rename(session, "Update Dora 3");
		// The new version makes 2 the latest, while version 1 keeps Update Dora 2, as the two
		// reads at the end show.
		assertNull(update(session, id, "true"));
		assertEquals(2L, value(session, "Case.Version").longValue());
		// The third trace message of the session records the update.
		assertEquals("aggregateUpdated", session.getTraceEngine().getMessages().get(2).getMessageType());

		assertEquals("Update Dora 3", read(id, null));
		assertEquals("Update Dora 2", read(id, "1"));
	}

	@Test
	public void answersIdErrorForAnUnknownIdAndUnauthorizedWithoutTheRoles() throws Exception {
		long id = create(customer("Update Emil"));

		// An unknown id is refused with IdError even when a new version is asked for.
		assertEquals("IdError", update(session("clerk"), id + 1000, "true"));
		assertEquals("Unauthorized", update(session("guest"), id, "true"));
	}

	private static void rename(PortalSession session, String name) {
		session.getProfile().getSingletonInstance("Customer", true).setValue("Name", new StringValue(name));
	}

	private static String update(PortalSession session, long id, String newVersion) throws Exception {
		return call(session, "AQ_Aggregate_Update", "AggregateType", TYPE, "AggregateId", "" + id, "CreateNewVersion", newVersion,
				"VersionIdOutput", "Case.Version");
	}

	private static String read(long id, String version) throws Exception {
		PortalSession fresh = session("clerk");
		// An empty VersionIDInput reads the latest version, which is how the first test reads
		// Update Dora 3.
		call(fresh, "AQ_Aggregate_Read", "AggregateType", TYPE, "AggregateId", "" + id, "VersionIDInput", version == null ? "" : version);
		return value(fresh, "Customer.Name").stringValue();
	}
}
