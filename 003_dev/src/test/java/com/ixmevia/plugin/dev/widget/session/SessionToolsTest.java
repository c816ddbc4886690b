/*
 * Tests how the session tools widget routes events and works the session selector, debug tools and
 * page explorer. A two-child tools widget built in the test is registered as a singleton bean.
 * SessionToolsDriver.openBean opens it on a new session and presses its toolbar buttons by display
 * name. The other tests open the standard tools and check, by rendered text or element state, that
 * each tool acts on the session and page it shows. The last test fires a raw event with a stored
 * close key to check that a popup still closes after the page changed beneath it.
 */
package com.ixmevia.plugin.dev.widget.session;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;

import com.ixmevia.interactions.composer.IField;
import com.ixmevia.interactions.composer.RuntimeKey;
import com.ixmevia.interactions.composer.model.Button;
import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.foundation.text.MultilingualText;
import com.ixmevia.interactions.foundation.types.StringValue;
import com.ixmevia.interactions.portal.PortalEvent;
import com.ixmevia.plugin.dev.widget.AbstractIxmeviaWidget;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.IWidgetEvent;
import com.ixmevia.plugin.dev.widget.IWidgetState;
import com.ixmevia.plugin.dev.widget.WidgetDriver;
import com.ixmevia.plugin.dev.widget.bootstrap.BootableWidget;
import com.ixmevia.plugin.dev.widget.util.PresentationStyleEnum;

/** The toolbar's routing, the session selector, the debug tools and the page explorer. */
public class SessionToolsTest {

	@Test
	public void anEventReachesOnlyTheToolHoldingItsElement() throws Exception {
		// One counter per child, in an array so the anonymous classes can change it.
		final int[] calls = new int[2];
		SessionToolsWidget tools = new SessionToolsWidget("tools");
		for (int i = 0; i < 2; i++) {
			final int n = i;
			// Each child composes a container with one button press<n> and has display name w<n>,
			// the name openBean presses to open its popup.
			tools.addWidget(new AbstractIxmeviaWidget() {
				public IWidgetState initializeState(IWidgetContext context) {
					return null;
				}

				public void handleEvent(IWidgetContext context, IWidgetState state, IWidgetEvent event) {
					calls[n]++;
				}

				public Container composeContainer(IWidgetContext context, IWidgetState state) {
					Container c = new Container("c" + n);
					c.addElement(new Button("press" + n, new MultilingualText("press" + n)));
					return c;
				}

				public String getDisplayName() {
					return "w" + n;
				}
			});
		}
		((AnnotationConfigWebApplicationContext) SessionToolsDriver.context()).getBeanFactory().registerSingleton("twoTools",
				new BootableWidget("twoTools", tools));
		// Opens both children's popups, then presses only child 1's button; child 0's counter must
		// stay zero.
		WidgetDriver t = SessionToolsDriver.openBean("twoTools", "w0", "w1").press("press1");
		assertArrayEquals(new int[] { 0, 1 }, calls);
		t.press("press0");
		assertArrayEquals(new int[] { 1, 1 }, calls);
	}

	@Test
	public void theSelectedChildSessionIsTheOneTheToolsShow() throws Exception {
		// The selector is open so that the Helper and Main choices below can be pressed.
		WidgetDriver t = SessionToolsDriver.open("Session Selector");
		// The first child session of the main session for page Edit; its id must appear in the
		// debug links once Helper is selected.
		String child = t.sessions.getChildSessions(t.context().getMainSession().getSessionId(), "Edit").get(0).getSessionId();
		// With Helper selected, the page explorer and debug tools show the child session and its
		// page.
		String text = t.press("Helper").press("Page Explorer").press("Debug").text();
		assertTrue(text, text.contains("Active session: Helper") && text.contains("[Help (Page)]"));
		for (String link : new String[] { "rulegraph.xml", "portalstate.xml", "pagesource.html" }) {
			assertTrue(text, text.contains("/server/dev/" + link + "?sessionId=" + child));
		}
		// Selecting Main switches the tools back.
		assertTrue(t.press("Main").text().contains("Active session: Main"));
	}

	@Test
	public void recomposeShowsTheProfileAndTheLogToolsAnswer() throws Exception {
		WidgetDriver t = SessionToolsDriver.open("Debug", "Live Log");
		// The value is set on the profile directly; only after Recompose does the current page's
		// Person.Name field hold it.
		t.context().getMainSession().getPortalSession().getProfile().createInstance("Person").setValue("Name", new StringValue("Ann"));
		assertTrue(t.press("Recompose").text().contains("message: Page recomposed"));
		assertEquals("Ann", ((IField) SessionToolsDriver.find(t.context().getMainSession().getCurrentPage(), "Person.Name")).getValue().stringValue());
		String text = t.press("Reset UI's").text();
		// Resetting the UIs reports its message while the live log tool stays shown.
		assertTrue(text, text.contains("message: The cache of the UI's have been reset") && text.contains("livelog"));
	}

	@Test
	public void pageExplorerShowsTheSelectedElementAndMarksSearchHits() throws Exception {
		WidgetDriver t = SessionToolsDriver.open("Page Explorer");
		// Selecting the element in the explorer tree shows its text and English label in the
		// details.
		String text = t.press("Person.Name/toggleSelection").text();
		assertTrue(text, text.contains("text: QuestionText") && text.contains("English: Name"));
		t.press("search", "search", "name");
		// After the search, the matching element carries the highlight style.
		assertTrue(t.find("Person.Name").hasPresentationStyle(PresentationStyleEnum.ELEMENT_HIGLIGHT.value()));
	}

	@Test
	public void aPopupClosesWithTheKeyItsCloseButtonGotWhenItOpened() throws Exception {
		WidgetDriver t = SessionToolsDriver.open("Profile", "Switch");
		// PopupController submits the key its close button had when the popup was first shown
		RuntimeKey close = t.find("closeWidgetwidget4").getRuntimeKey();
		// Expanding nodes renders the page again while the Switch popup stays open.
		t.press("Entity types/expand").press("Office/expand");
		PortalEvent event = new PortalEvent();
		event.setAction(close);
		String text = t.fire(event).text();
		// The popup is gone and the explorer keeps the expanded Office node.
		assertFalse(text, text.contains("popup_switchWidget") || !text.contains("Office [Office]"));
		// Switch opens again after being closed this way.
		assertTrue(t.press("Switch").text().contains("popup_switchWidget"));
	}
}
