/*
 * Tests the aggregate list expander: paging, sorting, a base64 JSON search, the record limit with
 * its show-all toggle, role checks, the full text license check and values outside a metadata
 * domain. Each test creates customers whose names share a prefix used only by that test. The
 * list's LIKE filter on that prefix keeps its rows apart from aggregates left by other tests in
 * the shared context. A user action is simulated by firing an element's callbacks and then
 * expanding the list again.
 */
package com.ixmevia.plugin.aggregatedao.container;

import static com.ixmevia.plugin.aggregatedao.AggregateTestSupport.context;
import static com.ixmevia.plugin.aggregatedao.AggregateTestSupport.create;
import static com.ixmevia.plugin.aggregatedao.AggregateTestSupport.customer;
import static com.ixmevia.plugin.aggregatedao.AggregateTestSupport.expand;
import static com.ixmevia.plugin.aggregatedao.AggregateTestSupport.find;
import static com.ixmevia.plugin.aggregatedao.AggregateTestSupport.session;
import static com.ixmevia.plugin.aggregatedao.AggregateTestSupport.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.junit.Test;

import com.ixmevia.interactions.composer.model.Asset;
import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.composer.model.Element;
import com.ixmevia.interactions.composer.model.Field;
import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.types.IntegerValue;
import com.ixmevia.interactions.foundation.types.StringValue;
import com.ixmevia.interactions.framework.container.model.table.Table;
import com.ixmevia.interactions.framework.container.model.table.TableCell;
import com.ixmevia.interactions.framework.container.model.table.TableRow;
import com.ixmevia.interactions.metamodel.impl.DomainDefinition;
import com.ixmevia.interactions.metamodel.impl.MetadataDefinition;
import com.ixmevia.interactions.portal.ISelfValidatingContainerExpander;
import com.ixmevia.interactions.portal.ISelfValidationContext;
import com.ixmevia.interactions.portal.impl.PortalSession;
import com.ixmevia.interactions.portal.impl.TypedParameters;

public class AggregateListTest {

	/**
	 * Builds the list XML with a version column, a name column sorted ascending and filtered by
	 * the prefix plus %, and an Open button column; for example, prefix "Page" gives
	 * Filter="'Page%'".
	 */
	private static String list(String prefix, int pageSize) {
		return "<List AggregateType='CustomerFile' TargetAttribute='Case.AggregateId' TargetVersionAttribute='Case.Version'"
				+ " PagingSize='" + pageSize + "'><Columns><AggregateListColumn Type='metadata'><ColumnMetadata Field='Version'/></AggregateListColumn>"
				+ "<AggregateListColumn Type='customMetadata' Header='Name'><ColumnCustomMetadata Field='CustomerName' OrderBy='Ascending'"
				+ " Filter=\"'" + prefix + "%'\" FilterOperation='LIKE'/></AggregateListColumn>"
				+ "<AggregateListColumn Type='action'><ColumnAction Button='Open'/></AggregateListColumn></Columns></List>";
	}

	@Test
	public void pagesSortsSearchesAndWritesTheChosenIdAndVersion() throws Exception {
		create(customer("Page A"));
		create(customer("Page B"));
		long c = create(customer("Page C"));
		PortalSession session = session("clerk");
		String list = list("Page", 2);

		// With page size 2 and three matches in ascending order, page 1 holds A and B; each row
		// reads version|name|button.
		Container box = expand(session, "AQ_Aggregate_List", list);
		assertEquals(Arrays.asList("1|Page A|Open", "1|Page B|Open"), rows(box));
		assertEquals("1 - 2 of 3", text(find(box, "list_footer"), 6));
		// next moves to page 2, which holds only C.
		assertEquals(Arrays.asList("1|Page C|Open"), rows(box = press(session, box, "next", list)));
		// sort_1 is the name column's header; pressing it switches to descending order C, B, A,
		// and page 2 now shows A.
		assertEquals(Arrays.asList("1|Page A|Open"), rows(box = press(session, box, "sort_1", list)));
		// first goes back to page 1 in descending order: C, then B.
		assertEquals(Arrays.asList("1|Page C|Open", "1|Page B|Open"), rows(box = press(session, box, "first", list)));

		((Field) find(box, "pageSelector")).setValue(IntegerValue.valueOf(2));
		// Setting the page selector to 2 and firing its callback jumps to page 2, which again
		// holds A.
		assertEquals(Arrays.asList("1|Page A|Open"), rows(box = press(session, box, "pageSelector", list)));
		// The search is a JSON array of column index and typed value, sent base64-encoded; index 1
		// is the name column, and type string selects the text filter.
		String json = "[{\"index\":1,\"value\":{\"type\":\"string\",\"text\":\"Page B\"}}]";
		((Field) find(box, "search")).setValue(StringValue.valueOf(Base64.getEncoder().encodeToString(json.getBytes("UTF-8"))));
		box = press(session, box, "search", list);
		// After the search, the field holds the decoded JSON rather than the base64 text.
		assertEquals(json, ((Field) find(box, "search")).getValue().stringValue());
		// Only B matches the search, and pressing first shows it on page 1.
		assertEquals(Arrays.asList("1|Page B|Open"), rows(box = press(session, box, "first", list)));
		// clear drops the search but keeps the descending order, so C and B return.
		assertEquals(Arrays.asList("1|Page C|Open", "1|Page B|Open"), rows(box = press(session, box, "clear", list)));

		// Open fires two callbacks that write the first row's id and version into Case.AggregateId
		// and Case.Version; that row is C, at version 1.
		press(session, box, "Open", list);
		assertEquals(c, value(session, "Case.AggregateId").longValue());
		assertEquals(1L, value(session, "Case.Version").longValue());
	}

	@Test
	public void showsAllPastTheLimitInPagesOfTheStyleButNotToOthers() throws Exception {
		// Six matches exceed the record limit of 4 set in the test settings.
		for (String name : new String[] { "Limit A", "Limit B", "Limit C", "Limit D", "Limit E", "Limit F" }) {
			create(customer(name));
		}
		PortalSession session = session("clerk");
		String list = list("Limit", 2);
		Container box = expand(session, "AQ_Aggregate_List", list, "short");
		// Under the short style the page size comes from the style rather than PagingSize 2: with
		// the limit, all 4 counted records fit on one page, and after showAll a page holds 5 of
		// the 6.
		assertEquals("First 4 shown", text(find(box, "limitContainer"), 0));
		assertEquals("1 - 4 of 4", text(find(box, "list_footer"), 6));
		box = press(session, box, "showAll", list, "short");
		assertEquals("All shown", text(find(box, "limitContainer"), 0));
		assertEquals("1 - 5 of 6", text(find(box, "list_footer"), 6));
		// A second showAll press turns the limit back on.
		assertEquals("1 - 4 of 4", text(find(press(session, box, "showAll", list, "short"), "list_footer"), 6));

		// A guest lacks the clerk role, so no list body is composed.
		assertNull(find(expand(session("guest"), "AQ_Aggregate_List", list), "list_body"));
	}

	@Test
	public void refusesASearchQueryWhileFullTextIsOnButNotLicensed() throws Exception {
		// The settings turn full text on without a license, so validation accepts a plain list but
		// throws for a list with a SearchQuery.
		final ISelfValidatingContainerExpander expander = context().getBean("AQ_Aggregate_List", ISelfValidatingContainerExpander.class);
		final TypedParameters plain = session("clerk").newParameters().add("data", list("Page", 2));
		final TypedParameters query = session("clerk").newParameters().add("data", "<List AggregateType='CustomerFile' SearchQuery=\"'gold'\"/>");
		expander.validate(() -> plain, new ISelfValidationContext() {
		});
		try {
			expander.validate(() -> query, new ISelfValidationContext() {
			});
			fail();
		} catch (FullTextSearchNotLicensedException e) {
			assertEquals("Unable to use full text search due to license limitations", e.getMessage());
		}
	}

	@Test
	public void showsAValueOutsideTheDomainOfItsMetadata() throws Exception {
		create(customer("Domain A"));
		PortalSession session = session("clerk");
		// This definition belongs to the application's static metamodel, which every session
		// shares, so the domain set here is removed in finally.
		MetadataDefinition name = (MetadataDefinition) session.createContainerContext("box", session.newParameters()).getMetaModel()
				.getAggregateDefinition("CustomerFile").getMetadata("CustomerName");
		// The domain holds only "Other", so "Domain A" falls outside it and is still expected in
		// the row as entered.
		name.setDomain(new DomainDefinition("Names", DataType.STRING, new StringValue("Other")));
		try {
			assertEquals(Arrays.asList("1|Domain A|Open"), rows(expand(session, "AQ_Aggregate_List", list("Domain", 2))));
		} finally {
			name.setDomain(null);
		}
	}

	/** Runs the element's callbacks as a submit does, then composes the list again. */
	private static Container press(PortalSession session, Container box, String element, String list, String... styles) throws Exception {
		// Checks how many callbacks the element carried: Open has two and every other control has
		// one; expand clears the earlier callbacks before composing.
		assertEquals(element.equals("Open") ? 2 : 1, session.fireCallbacks(find(box, element)));
		return expand(session, "AQ_Aggregate_List", list, styles);
	}

	private static List<String> rows(Container box) {
		List<String> rows = new ArrayList<String>();
		// Turns each row into its cells joined by |, using an Asset's English text and otherwise
		// the element's name, as for the Open button.
		for (TableRow row : ((Table) find(box, "list_body")).getRows()) {
			StringBuilder cells = new StringBuilder();
			for (TableCell cell : row.getCells()) {
				cells.append(cells.length() > 0 ? "|" : "").append(cell.getElement(0) instanceof Asset ? text(cell, 0) : cell.getElement(0).getName());
			}
			rows.add(cells.toString());
		}
		return rows;
	}

	private static String text(Element container, int index) {
		// Reads the English text of the Asset at the index; the footer's paging feedback sits at
		// index 6.
		return ((Asset) ((Container) container).getElement(index)).getText().getValue("en");
	}
}
