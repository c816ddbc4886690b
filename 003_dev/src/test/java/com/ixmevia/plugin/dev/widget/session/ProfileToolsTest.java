/*
 * Exercises the profile tools of a new tools session: export links, import, the profile explorer
 * and the expression evaluator. Most presses go through SessionToolsDriver.press, which finds a
 * table row by id under a path and presses a named element in it, optionally sending field values
 * and an uploaded file. Assertions read the live profile of the main session directly, so each UI
 * action is checked against the data it changed.
 */
package com.ixmevia.plugin.dev.widget.session;

import static com.ixmevia.plugin.dev.widget.session.SessionToolsDriver.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

import com.ixmevia.interactions.composer.IContainer;
import com.ixmevia.interactions.composer.IField;
import com.ixmevia.interactions.foundation.types.EntityValue;
import com.ixmevia.interactions.foundation.types.StringValue;
import com.ixmevia.interactions.profile.IEntityInstance;
import com.ixmevia.interactions.portal.PortalEvent;
import com.ixmevia.interactions.profile.IProfile;
import com.ixmevia.plugin.dev.controller.vaadin.VaadinWidgetEngine;
import com.ixmevia.plugin.dev.controller.vaadin.controller.TreeController;
import com.ixmevia.plugin.dev.widget.WidgetDriver;
import com.ixmevia.web.ui.vaadin.VaadinUISettings;
import com.ixmevia.web.ui.vaadin.controller.impl.DefaultVaadinControllerFactory;
import com.vaadin.ui.Tree;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.ui.Window;

/** The profile tools: export link, import, explorer, expression evaluator. */
public class ProfileToolsTest {

	@Test
	public void exportLinksAndAnImportedProfile() throws Exception {
		// Opens the Profile popup and the widget named profileWidgetSelectorwidget1, where the
		// export link and import live.
		WidgetDriver t = SessionToolsDriver.open("Profile", "profileWidgetSelectorwidget1");
		// The link ends with the system-values flag, which the next lines switch from false to
		// true.
		String export = "/server/dev/profileExport.xml?sessionId=" + t.context().getMainSession().getSessionId() + "&includeSystemValues=";
		assertTrue(t.text(), t.text().contains(export + "false"));
		assertTrue(t.press("includeSystemValues", "includeSystemValues", "true").text().contains(export + "true"));
		IProfile profile = t.context().getMainSession().getPortalSession().getProfile();
		// An existing instance named Old, so the single instance left after import shows that
		// deleteAllInstances removed it.
		profile.createInstance("Person", null, "Old");
		byte[] xml = ("<profile><instance entity=\"Person\" id=\"p1\" name=\"Zed\"><attribute name=\"Name\" source=\"User\">"
				+ "<value>Zed</value></attribute></instance></profile>").getBytes(StandardCharsets.UTF_8);
		// The same bytes sent as application/xml are refused with the upload prompt; only the
		// text/xml upload below is imported.
		assertTrue(press(t, "import", null, null, xml, "application/xml").text().contains("please upload a profile xml file"));
		assertTrue(press(t, "import", null, null, xml, "text/xml", "deleteAllInstances", "true").text().contains("Profile has been imported."));
		IEntityInstance[] people = profile.getAllInstancesForEntity("Person", false);
		assertEquals("1 Zed", people.length + " " + people[0].getValue("Name").stringValue());
	}

	@Test
	public void explorerCreatesEditsRelatesAndDeletesInstances() throws Exception {
		// Expands the entity types, selects Person and creates an instance, which the details
		// panel then shows.
		WidgetDriver t = SessionToolsDriver.open("Profile").press("Entity types/expand").press("Person/toggleSelection").press("entity_create");
		assertTrue(t.text(), t.text().contains("Instance of Person"));
		// Presses edit in the details table row with id Name, then confirms with the new value in
		// the edit field.
		press(t, "profiledetails", "Name", "edit", null, null).press("edit_ok", "editField", "Ann");
		IProfile profile = t.context().getMainSession().getPortalSession().getProfile();
		// The created instance is found by its generated name Person1.
		IEntityInstance person = profile.getInstanceByName("Person", "Person1");
		assertEquals("Ann", person.getValue("Name").stringValue());
		// Adding "<new>" to Friends creates a second Person, named Person2, and puts a reference
		// to it in the list.
		press(t, "profiledetails", "Friends", "edit", null, null).press("edit_add", "editField", "<new>");
		assertEquals("Person2", ((EntityValue) person.getValue("Friends").toListValue().getValueAt(0)).getName());
		// Deleting the row for Person2 leaves Friends unknown rather than an empty list.
		press(t, "profiledetails", "Person2", "edit_delete", null, null);
		assertTrue(person.getValue("Friends").isUnknown());
		// The drg button in the Name row points the content panel at a page built from the
		// session, entity, instance id and attribute.
		press(t.press("edit_cancel"), "profiledetails", "Name", "drg", null, null);
		assertEquals("dev/drg.html?sessionId=" + t.context().getMainSession().getSessionId() + "&entityName=Person&instanceId="
				+ person.getId().getValue() + "&attributeName=Name", t.find("profiledetails/content").getProperty("filePath"));
		// Deletes the selected Person1, so Person2 is the first and only Person left.
		t.press("edit_cancel").press("instance_delete");
		assertEquals("Person2", profile.getAllInstancesForEntity("Person", false)[0].getName());
	}

	@Test
	public void evaluatorEvaluatesGloballyForAnInstanceAndShowsParseErrors() throws Exception {
		WidgetDriver t = SessionToolsDriver.open("Profile");
		IProfile profile = t.context().getMainSession().getPortalSession().getProfile();
		IEntityInstance ann = profile.createInstance("Person", null, "A");
		ann.setValue("Name", new StringValue("Ann"));
		profile.createInstance("Person", null, "B").setValue("Name", new StringValue("Bob"));
		// Evaluated globally with two Persons, the expression yields Bob, the instance created
		// last here.
		t.press("Expression evaluator").press("evaluate", "expression", "Person.Name");
		assertEquals("Bob", ((IField) t.find("result")).getValue().stringValue());
		// A trailing operator gives the parse message with the expression echoed.
		assertTrue(t.text(), t.press("evaluate", "expression", "Person.Name +").text().contains("Cannot read the expression: Person.Name +"));
		// The tree node of Ann's instance is named by its instance reference string, so selecting
		// it scopes the details evaluator to Ann.
		t.press("Profile Explorer").press("Entity types/expand").press("Person/expand").press(ann.getInstanceReference().stringValue() + "/toggleSelection");
		t.press("profiledetails/evaluate", "profiledetails/expression", "Person.Name");
		assertEquals("Ann", ((IField) t.find("profiledetails/result")).getValue().stringValue());
	}

	@Test
	public void explorerTreeLetsANodeExpandOnceItCanHaveChildren() throws Exception {
		WidgetDriver t = SessionToolsDriver.open("Profile");
		IProfile profile = t.context().getMainSession().getPortalSession().getProfile();
		IEntityInstance office = profile.getSingletonInstance("Office", true);
		// A controller built directly over a widget engine with mostly null parts; firing an empty
		// event renders the page, and its root container is what the tree is built from.
		TreeController controller = new TreeController(new VaadinWidgetEngine(null, new VaadinUISettings(), null, null, null,
				t.context().getMainSession().getCurrentLanguage(), null, new DefaultVaadinControllerFactory(), new VerticalLayout(),
				new Window(), null, null), (IContainer) t.fire(new PortalEvent()).find("root"));
		controller.init();
		// Relating Office to a Country happens after init, so the tree first knows Office without
		// this child.
		office.setValue("Country", profile.getInstanceByName("Country", "NL").getInstanceReference());
		// Another empty event gives a fresh root with the new relation for update to apply.
		controller.update(t.fire(new PortalEvent()).find("root"));
		IContainer node = (IContainer) t.find(office.getInstanceReference().stringValue());
		// The node is looked up by Office's reference string, and its children are allowed after
		// the update.
		assertTrue(((Tree) controller.getComponent()).areChildrenAllowed(node));
	}
}
