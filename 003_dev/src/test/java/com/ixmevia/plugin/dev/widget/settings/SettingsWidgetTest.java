/*
 * Drives the settings widget without HTTP by pressing elements of its composed page and checking
 * the properties files it writes in the Ixmevia home folder. Each instance takes the Spring
 * context from SessionToolsDriver, acquires session data for a mock request and response, and
 * composes the opening page. press builds a PortalEvent from that page, hands it to handleEvent
 * and composes again, so find, value and text always read the page left by the last press. A
 * second instance has its own session data, and it reads back what the first one saved, as a
 * reopened editor would.
 */
package com.ixmevia.plugin.dev.widget.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import org.junit.Test;
import org.springframework.context.ApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import com.ixmevia.interactions.composer.IElement;
import com.ixmevia.interactions.composer.model.Asset;
import com.ixmevia.interactions.composer.model.Button;
import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.composer.model.Field;
import com.ixmevia.interactions.foundation.IValue;
import com.ixmevia.interactions.foundation.text.IMultilingualText;
import com.ixmevia.interactions.foundation.utility.SystemProperties;
import com.ixmevia.interactions.portal.PortalEvent;
import com.ixmevia.plugin.dev.widget.WidgetContext;
import com.ixmevia.plugin.dev.widget.WidgetEvent;
import com.ixmevia.plugin.dev.widget.bootstrap.BootableWidget;
import com.ixmevia.plugin.dev.widget.bootstrap.BootableWidgetSessionData;
import com.ixmevia.plugin.dev.widget.session.SessionToolsDriver;
import com.ixmevia.web.IIxmeviaEngineFacade;
import com.ixmevia.web.sessionmanager.IIxmeviaSessionsMap;
import com.ixmevia.web.util.PropertiesEncryptor;

/**
 * The settings editor (BootableWidget "settings") of the launcher's context, one page per test: edited, saved, and
 * read back by a new HTTP session (a reopened editor).
 */
public class SettingsWidgetTest {

	private final ApplicationContext context = SessionToolsDriver.context();
	private final BootableWidget widget = (BootableWidget) context.getBean("settingsWidget");
	private final MockHttpServletRequest request = new MockHttpServletRequest();
	private final MockHttpServletResponse response = new MockHttpServletResponse();
	private final IIxmeviaSessionsMap sessions = context.getBean(IIxmeviaSessionsMap.class);
	private final IIxmeviaEngineFacade engine = context.getBean(IIxmeviaEngineFacade.class);
	/**
	 * Holds the state and current page that compose, press, find and text read; it is set once, in
	 * the constructor.
	 */
	private final BootableWidgetSessionData data;

	public SettingsWidgetTest() throws Exception {
		data = widget.acquireSessionData(engine, request, response, sessions, null);
		// Composing here gives the data its first content, which the first press or find searches.
		compose();
	}

	@Test
	public void generalSavesExportsShortcutsAndTimer() throws Exception {
		// The field values travel in the same event as the Save action, so the widget has them
		// when it saves.
		press("Save", "exportsR8.folder", "/data/exports", "exportsR8.description", "Exports R8");
		// Each press composes the next page before the following press in the chain looks up its
		// path.
		press("Shortcuts").press("addshortcut").press("SELECT_local-tools/toggleSelection");
		// The name entered here becomes the middle of the key "shortcut.tools_start.project"
		// checked below.
		press("selectApp", "shortcutname", "tools_start");
		press("Timer").press("Save", "timer/timer", "hour");
		// file loads the properties afresh from disk, so each call sees what the widget has
		// written up to that point.
		Properties saved = file("ixmevia.properties");
		assertEquals("/data/exports", saved.getProperty("exportsR8.folder"));
		assertEquals("local-tools", saved.getProperty("shortcut.tools_start.project"));
		assertEquals("hour", saved.getProperty("timer"));

		// A new instance acquires its own session data, so its values come from the saved files
		// and not from this page.
		SettingsWidgetTest reopened = new SettingsWidgetTest();
		assertEquals("/data/exports", reopened.value("exportsR8.folder"));
		assertTrue(reopened.press("Shortcuts").text().contains("tools_start"));
		reopened.press("delshortcut").press("Save");
		assertNull(file("ixmevia.properties").getProperty("shortcut.tools_start.project"));
	}

	@Test
	public void connectionsAddEditAndDeleteWithAnEncryptedPassword() throws Exception {
		// The path is a container's display text and then a field name inside it; a connection
		// "docs" is already listed before anything is added.
		assertTrue(press("Connections").value("docs (Type: jdbc)/url").startsWith("jdbc:h2:mem:docs"));
		press("addConnection", "type", "jdbc", "name", "testdb");
		press("Save", "testdb (Type: jdbc)/url", "jdbc:h2:mem:testdb", "testdb (Type: jdbc)/password", "secret");
		Properties saved = file("ixmevia.properties");
		assertEquals("jdbc", saved.getProperty("connection.testdb.sql.type"));
		assertEquals("jdbc:h2:mem:testdb", saved.getProperty("connection.testdb.sql.url"));
		// The password is stored encrypted: the plain text does not appear, yet decryptValue gives
		// it back.
		assertFalse(saved.getProperty("connection.testdb.sql.password").contains("secret"));
		assertEquals("secret", PropertiesEncryptor.decryptValue(saved.getProperty("connection.testdb.sql.password")));

		SettingsWidgetTest reopened = new SettingsWidgetTest().press("Connections");
		assertEquals("jdbc:h2:mem:testdb", reopened.value("testdb (Type: jdbc)/url"));
		// An empty password is sent for the saved connection, and the next assertion requires the
		// stored encrypted value to stay unchanged.
		reopened.press("Save", "testdb (Type: jdbc)/password", "");
		assertEquals(saved.getProperty("connection.testdb.sql.password"), file("ixmevia.properties").getProperty("connection.testdb.sql.password"));
		reopened.press("testdb (Type: jdbc)/delConnection").press("Save");
		// Joining all the property names into one string checks that no key of the deleted
		// connection remains.
		assertFalse(file("ixmevia.properties").stringPropertyNames().toString().contains("testdb"));
	}

	@Test
	public void connectionsHoldTheProcessDatabaseAndVaadinPages() throws Exception {
		// The field's own name is pressed as the action, with "Memory" as its value in the same
		// event.
		press("Connections").press("Process database").press("doafield", "doafield", "Memory");
		assertTrue(press("processDaoResetDatabase").text().contains("In memory database has been cleared"));
		press("Vaadin").press("Save", "vaadin.themes", "development,light");
		// Both values are read after the Vaadin page's Save, one from each page visited.
		assertEquals("Memory", file("ixmevia.properties").getProperty("process.dao.name"));
		assertEquals("development,light", file("ixmevia.properties").getProperty("vaadin.themes"));
	}

	@Test
	public void authorisationAddsRenamesAndDeletesUsers() throws Exception {
		// A leading "/" splits into an empty first segment, so the fields are looked up below the
		// first element whose name or label is the empty string.
		press("Authorisation").press("Add").press("Save", "/Username", "bob", "/Password", "pw", "/Roles", "dev,test");
		// The users file keeps the password first and then the roles, all comma-separated, under
		// the username as key.
		assertEquals("pw,dev,test", file("users.properties").getProperty("bob"));

		SettingsWidgetTest reopened = new SettingsWidgetTest().press("Authorisation");
		// The username changes and the password is sent empty; the check below expects the old
		// password "pw" under the new key.
		reopened.press("Save", "bob/Username", "bobby", "bob/Password", "");
		assertEquals("pw,dev,test", file("users.properties").getProperty("bobby"));
		reopened.press("bobby/Delete").press("Save");
		assertFalse(file("users.properties").containsKey("bobby"));
	}

	@Test
	public void developmentStudioSessionStoreAndLogLocation() throws Exception {
		press("Development").press("studio8.authentication", "studio8.authentication", "BASIC");
		press("studio8guessStudioUrl", "studio8.url", "localhost:1/studio");
		assertEquals("http://localhost:1/Services/ManagementService.svc", value("studio8.url"));
		press("studio8checkConnectionStudioUrl", "studio8.username", "stu", "studio8.password", "pw");
		// Nothing answers on port 1, so the check reports a failure; the page text serves as the
		// assertion message.
		assertTrue(text(), text().contains("Connection to studio FAILED"));
		press("Saved sessions").press("fileDirectory", "fileDirectory", "%temp%/saved");
		press("Log location").press("Save", "logFileLocation", "/var/log/ixmevia.log");
		Properties saved = file("development.properties");
		assertEquals("http://localhost:1/Services/ManagementService.svc", saved.getProperty("studio8.url"));
		assertEquals("pw", PropertiesEncryptor.decryptValue(saved.getProperty("studio8.password")));
		// The "%temp%" placeholder is stored as it was typed.
		assertEquals("%temp%/saved", saved.getProperty("development.sessionstore.file.dir"));
		assertEquals("/var/log/ixmevia.log", saved.getProperty("development.logresource.file.logfile"));
		// A fresh instance opening the Development page shows the authentication saved by this
		// one.
		assertEquals("BASIC", new SettingsWidgetTest().press("Development").value("studio8.authentication"));
	}

	@Test
	public void guessingTheStudioUrlKeepsHttps() throws Exception {
		press("Development").press("studio8guessStudioUrl", "studio8.url", "https://localhost:1/studio");
		// With an explicit https scheme the guessed URL keeps https rather than taking http.
		assertEquals("https://localhost:1/Services/ManagementService.svc", value("studio8.url"));
	}

	@Test
	public void messagesEditPerLanguageAndAddLanguagesAndKeys() throws Exception {
		press("Global messages").press("nl-NL messages").press("Other");
		press("save", "page.title", "Ixmevia NL");
		// Saving writes the language's file and leaves the former value in a ".backup" file beside
		// it.
		assertEquals("Ixmevia NL", file("messages_nl-NL.properties").getProperty("page.title"));
		assertEquals("Ixmevia", file("messages_nl-NL.properties.backup").getProperty("page.title"));

		// The odd element name is used as it stands; the added key then appears in every language
		// file, as the es-ES check shows.
		press("global messageswidget4").press("addProperty", "selectedPropertyForAdd", "service.extra");
		press("addLanguageCode", "newLanguageCode", "de-DE").press("save");
		assertEquals("", file("messages_es-ES.properties").getProperty("service.extra"));
		// The new language's file gets the existing keys, for example page.title.
		assertTrue(file("messages_de-DE.properties").containsKey("page.title"));
	}

	/**
	 * A new WidgetContext on each call wraps the same session data, sessions map, engine and mock
	 * request and response.
	 */
	private WidgetContext widgetContext() {
		return new WidgetContext(data, sessions, engine, null, request, response);
	}

	private void compose() {
		// The container composed from the current state becomes the data's content under the
		// widget's display name.
		data.setContent(widget.composeContainer(widgetContext(), data.getState()), widget.getDisplayName());
	}

	/**
	 * Presses the element the path names, sending every field of the page as the Vaadin bridge does: the values of
	 * the fields named (name, value, ...), the shown value of the others; then composes.
	 */
	private SettingsWidgetTest press(String path, String... fieldValues) {
		PortalEvent event = new PortalEvent();
		// The action is the runtime key of the element the path names.
		event.setAction(find(path).getRuntimeKey());
		// Shown values go in first and named values after them, so for the same key the named
		// value is the last one set.
		sendShownValues(data.getCurrentPage(), event);
		// fieldValues must come in name and value pairs; an odd length fails on reading
		// fieldValues[i + 1].
		for (int i = 0; i < fieldValues.length; i += 2) {
			event.setValues(find(fieldValues[i]).getRuntimeKey(), fieldValues[i + 1]);
		}
		// The event is built against the page that was current before this press.
		widget.handleEvent(widgetContext(), data.getState(), new WidgetEvent(event, data.getCurrentPage()));
		compose();
		// Returning this lets presses chain, each one seeing the page composed by the one before.
		return this;
	}

	/**
	 * Recurses depth-first: each Field adds its runtime key and value, each Container passes on to
	 * its children, and other elements add nothing.
	 */
	private static void sendShownValues(IElement e, PortalEvent event) {
		if (e instanceof Field) {
			IValue value = ((Field) e).getValue();
			// A null or unknown value is sent as the empty string.
			event.setValues(e.getRuntimeKey(), value == null || value.isUnknown() ? "" : value.stringValue());
		} else if (e instanceof Container) {
			for (IElement child : ((Container) e).getElements()) {
				sendShownValues(child, event);
			}
		}
	}

	private String value(String path) {
		// The path must name a Field; any other element fails the cast.
		return ((Field) find(path)).getValue().stringValue();
	}

	/** The element the "/"-separated names (or button captions) name, each found below the one before. */
	private IElement find(String path) {
		IElement at = data.getCurrentPage();
		// Each segment is searched below the element found for the one before it, for example
		// "testdb (Type: jdbc)/url" finds the labelled container and then the url field inside it.
		for (String name : path.split("/")) {
			at = find(at, name);
			if (at == null) {
				// The failure message holds the whole page text, so a missing name can be seen
				// next to what is there.
				throw new AssertionError("No " + path + " in\n" + text());
			}
		}
		return at;
	}

	/**
	 * Gives the first match in pre-order: a child is checked, then its whole subtree, before its
	 * next sibling.
	 */
	private static IElement find(IElement in, String name) {
		if (!(in instanceof Container)) {
			return null;
		}
		for (IElement child : ((Container) in).getElements()) {
			// An element matches by its name or by its en-GB label.
			if (name.equals(child.getName()) || name.equals(label(child))) {
				return child;
			}
			IElement found = find(child, name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** A button's caption or a container's display text. */
	private static String label(IElement e) {
		// Buttons give their caption and containers their display text; any other element has no
		// label.
		IMultilingualText label = e instanceof Button ? ((Button) e).getCaption()
				: e instanceof Container ? ((Container) e).getDisplayText() : null;
		return label == null ? null : label.getValue("en-GB");
	}

	/** The names and texts of the composed page. */
	private String text() {
		StringBuilder out = new StringBuilder();
		text(data.getCurrentPage(), out);
		return out.toString();
	}

	private static void text(IElement e, StringBuilder out) {
		// One line per element: its name, then an Asset's text after ": " or else its label in
		// parentheses; children follow in order without indentation.
		out.append(e.getName());
		if (e instanceof Asset && ((Asset) e).getText() != null) {
			out.append(": ").append(((Asset) e).getText().getValue("en-GB"));
		} else if (label(e) != null) {
			out.append(" (").append(label(e)).append(')');
		}
		out.append('\n');
		if (e instanceof Container) {
			for (IElement child : ((Container) e).getElements()) {
				text(child, out);
			}
		}
	}

	private static Properties file(String name) throws Exception {
		Properties properties = new Properties();
		// The file is read from the Ixmevia home folder, and opening fails if the file does not
		// exist.
		try (InputStream in = new FileInputStream(new File(SystemProperties.getIxmeviaHomeFolder(), name))) {
			properties.load(in);
		}
		return properties;
	}
}
