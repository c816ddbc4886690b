/*
 * Exercises the AQ_Aggregate_Delete service through the shared support helpers. Aggregates are
 * created and versioned through the services, deleted by version or as a whole, and then checked
 * in the store through the repository bean of the test context. A successful deletion is expected
 * to answer null, and a refused one answers its exit name, such as IdError or Unauthorized. Each
 * test creates customers under its own names, so the tests do not rely on one another's data.
 */
package com.ixmevia.plugin.aggregatedao.service;

import static com.ixmevia.plugin.aggregatedao.AggregateTestSupport.TYPE;
import static com.ixmevia.plugin.aggregatedao.AggregateTestSupport.call;
import static com.ixmevia.plugin.aggregatedao.AggregateTestSupport.context;
import static com.ixmevia.plugin.aggregatedao.AggregateTestSupport.create;
import static com.ixmevia.plugin.aggregatedao.AggregateTestSupport.customer;
import static com.ixmevia.plugin.aggregatedao.AggregateTestSupport.session;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Collections;
import java.util.Date;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.ixmevia.interactions.foundation.types.IntegerValue;
import com.ixmevia.interactions.portal.impl.PortalSession;
import com.ixmevia.plugin.aggregatedao.model.Aggregate;
import com.ixmevia.plugin.aggregatedao.repository.IAggregateRepository;

public class DeleteAggregateServiceTest {

	@Test
	public void deletesOneVersionThenAllVersions() throws Exception {
		PortalSession session = customer("Delete Fred");
		long id = create(session);
		// The update with CreateNewVersion true gives the aggregate a second version, so there is
		// a version 2 to delete on its own.
		call(session, "AQ_Aggregate_Update", "AggregateType", TYPE, "AggregateId", "" + id, "CreateNewVersion", "true");

		assertNull(delete(session, id, "2"));
		// Deleting only version 2 leaves version 1 as the latest, which is what findOne returns
		// now.
		assertEquals(1L, repository().findOne(id).getVersion());
		// An empty version input removes every version, so findOne finds nothing afterwards and a
		// second delete of the same id answers IdError.
		assertNull(delete(session, id, null));
		assertNull(repository().findOne(id));
		// The fourth trace message of the session is expected to record the deletion.
		assertEquals("aggregateDeleted", session.getTraceEngine().getMessages().get(3).getMessageType());
		assertEquals("IdError", delete(session, id, null));
	}

	@Test
	public void answersUnauthorizedWithoutTheRoles() throws Exception {
		long id = create(customer("Delete Gina"));
		// A guest session is refused even though the id exists.
		assertEquals("Unauthorized", delete(session("guest"), id, null));
	}

	@Test
	public void deletesAnAggregateWithDocumentLinksAndKeepsTheLinksOfOthers() throws Exception {
		long friend = create(customer("Delete Hugo"));
		PortalSession session = customer("Delete Ida");
		session.getProfile().getSingletonInstance("Customer", true).setValue("Friend", new IntegerValue(friend));
		Aggregate linking = repository().findOne(create(session));
		// Setting Friend to the other customer's id makes the created aggregate link to exactly
		// one other aggregate.
		assertEquals(1, repository().findLinkedAggregates(linking).size());

		// an aggregate whose id happens to equal the linking aggregate's object id, with a document link
		Aggregate other = new Aggregate(TYPE);
		other.setAggregateId(linking.getObjectId());
		repository().create(other);
		new JdbcTemplate(context().getBean("aggregateDaoManagerDataSource", DataSource.class)).update(
				"insert into aq_documents (documentId, name, creationDate, contentType, contentSize, content) values (?, ?, ?, ?, ?, ?)",
				"doc-" + other.getObjectId(), "a.txt", new Date(), "text/plain", 1, new byte[] { 'a' });
		repository().linkDocuments(other, Collections.singleton("doc-" + other.getObjectId()));

		// The delete must remove only the deleted aggregate's own document links. The linking
		// aggregate's link to its friend, keyed by a number equal to the deleted id, must survive,
		// as the last assertion checks.
		assertNull(delete(session("clerk"), other.getAggregateId(), null));
		assertNull(repository().findOne(other.getAggregateId()));
		assertEquals(1, repository().findLinkedAggregates(linking).size());
	}

	private static IAggregateRepository repository() throws Exception {
		return context().getBean(IAggregateRepository.class);
	}

	/**
	 * A null version becomes an empty VersionIDInput, which the first test shows deletes all
	 * versions.
	 */
	private static String delete(PortalSession session, long id, String version) throws Exception {
		return call(session, "AQ_Aggregate_Delete", "AggregateType", TYPE, "AggregateId", "" + id, "VersionIDInput", version == null ? "" : version);
	}
}
