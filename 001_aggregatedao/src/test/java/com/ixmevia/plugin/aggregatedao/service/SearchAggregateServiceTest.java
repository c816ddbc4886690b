/*
 * Drives AQ_Aggregate_Search with an XML request built by search, matching on the CustomerName
 * custom metadata. It checks which exit each result count takes: none, one or several. The hits
 * are written as new Hit instances, with the aggregate id and version in the attributes the
 * request names.
 */
package com.ixmevia.plugin.aggregatedao.service;

import static com.ixmevia.plugin.aggregatedao.AggregateTestSupport.TYPE;
import static com.ixmevia.plugin.aggregatedao.AggregateTestSupport.call;
import static com.ixmevia.plugin.aggregatedao.AggregateTestSupport.create;
import static com.ixmevia.plugin.aggregatedao.AggregateTestSupport.customer;
import static com.ixmevia.plugin.aggregatedao.AggregateTestSupport.session;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.ixmevia.interactions.portal.impl.PortalSession;
import com.ixmevia.interactions.profile.IEntityInstance;

public class SearchAggregateServiceTest {

	@Test
	public void findsNoneOneOrSeveralByMetadataIntoNewInstances() throws Exception {
		long id = create(customer("Search Jane"));
		create(customer("Search Jane"));
		create(customer("Search Karl"));

		PortalSession session = session("clerk");
		assertEquals("FoundNoAggregates", search(session, "EQUALS", "'Search Nobody'"));
		assertEquals("FoundOneAggregate", search(session, "EQUALS", "'Search Karl'"));
		assertEquals("FoundMultipleAggregates", search(session, "EQUALS", "'Search Jane'"));

		// After the three searches the session holds exactly two Hit instances, those of the two
		// Jane aggregates.
		IEntityInstance[] hits = session.getProfile().getAllInstancesForEntity("Hit", false);
		assertEquals(2, hits.length);
		// The smaller of the two hit ids is the Jane created first, so the test does not depend on
		// the order of the hits.
		assertEquals(id, Math.min(hits[0].getValue("AggregateId").longValue(), hits[1].getValue("AggregateId").longValue()));
		assertEquals(1L, hits[0].getValue("Version").longValue());
	}

	@Test
	public void answersUnauthorizedWithoutTheRoles() throws Exception {
		assertEquals("Unauthorized", search(session("guest"), "EQUALS", "'Search Jane'"));
	}

	/**
	 * The value goes into a double-quoted attribute so that its single quotes, as in 'Search
	 * Jane', stay part of the criterion.
	 */
	private static String search(PortalSession session, String operator, String value) throws Exception {
		return call(session, "AQ_Aggregate_Search", "data", "<Search AggregateType='" + TYPE + "' TargetEntity='Hit' AggregateIDTargetAttribute='AggregateId'"
				+ " VersionIDTargetAttribute='Version' SearchLatestVersionOnly='true'><SearchCriteria><AggregateSearchCriteriaEntry Metadata='CustomerName'"
				+ " Type='CUSTOMMETADATA' Operator='" + operator + "' Value=\"" + value + "\"/></SearchCriteria></Search>");
	}
}
