/*
 * Tests the main session's own tools: switching language and theme, then reloading, and saving the
 * session. Reload has to hand back a new session object that keeps the language, theme, UI and
 * profile values set before it. Save without a description has to store a session that can be
 * found again by the main session's id in its stored XML.
 */
package com.ixmevia.plugin.dev.widget.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.ixmevia.interactions.foundation.types.StringValue;
import com.ixmevia.plugin.dev.widget.WidgetDriver;
import com.ixmevia.plugin.dev.widget.session.savesession.ISavedSessionManager;
import com.ixmevia.plugin.dev.widget.session.savesession.SavedSession;
import com.ixmevia.plugin.dev.widget.session.savesession.file.SavedSessionManager;
import com.ixmevia.web.IIxmeviaSession;

/** The tools of the main session: switch language and theme, reload, save, end. */
public class MainSessionToolsTest {

	@Test
	public void reloadRestoresTheSessionUnderItsIdWithItsLanguageThemeAndProfile() throws Exception {
		// Opens the Switch and Session popups, which hold the controls pressed below.
		WidgetDriver t = SessionToolsDriver.open("Switch", "Session");
		// Each control is pressed with its own field set, changing language and theme before the
		// reload.
		t.press("language", "language", "nl-NL").press("theme", "theme", "dark");
		IIxmeviaSession before = t.context().getMainSession();
		// A profile value set outside the UI, so that its survival shows the profile is carried
		// across the reload.
		before.getPortalSession().getProfile().createInstance("Person").setValue("Name", new StringValue("Ann"));
		String text = t.press("Reload").text();
		IIxmeviaSession after = t.context().getMainSession();
		assertNotSame(before, after);
		// Language code, theme and UI name joined into one string for a single comparison.
		assertEquals("nl-NL dark html", after.getCurrentLanguage().getCode() + " " + after.getTheme() + " " + after.getIxmeviaUI().getName());
		assertEquals("Ann", after.getPortalSession().getProfile().getActiveInstance("Person").getValue("Name").stringValue());
		assertTrue(text, text.contains("Project 'local-tools' has been reloaded"));
	}

	@Test
	public void saveWithoutDescriptionStoresTheSessionForRestoring() throws Exception {
		WidgetDriver t = SessionToolsDriver.open("Session");
		String id = t.context().getMainSession().getSessionId();
		String text = t.press("Save").text();
		assertTrue(text, text.contains("Session state has been saved.") && text.contains("/server/dev/endSession.html?sessionId=" + id));
		ISavedSessionManager store = SessionToolsDriver.context().getBean(ISavedSessionManager.class);
		SavedSession mine = null;
		for (SavedSession saved : store.getSavedSessionsForApplication("local-tools")) {
			// Picks, among the project's saved sessions, the one whose stored XML contains this
			// session's id; a later match replaces an earlier one, and with no match it stays
			// null.
			mine = store.getSavedSessionXmlById("local-tools", saved.getId()).contains(id) ? saved : mine;
		}
		// The double space is the empty description.
		assertEquals("Edit  html light", mine.getPageName() + " " + mine.getDescription() + " " + mine.getIxmeviaUI() + " " + mine.getTheme());
		// A manager built with a null argument reports itself disabled.
		assertFalse(new SavedSessionManager(null).isEnabled());
	}
}
