/*
 * Drives the per-session dev endpoints against one demo session set up once for the whole class.
 * That session's profile holds a Person whose Name "Ann" is set normally and whose Age 42 is set
 * as a system value. The session is recomposed so its current page shows these values. Tests read
 * it through page source, profile export, rule graph and portal state, and check the redirects of
 * session tools, recompose, invalidate and end session. The end-session test closes a separate
 * session, so the shared one stays alive. Each per-session endpoint must answer 404 for an unknown
 * session id.
 */
package com.ixmevia.example;

import static com.ixmevia.example.Endpoints.body;
import static com.ixmevia.example.Endpoints.context;
import static com.ixmevia.example.Endpoints.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ixmevia.interactions.composer.IPage;
import com.ixmevia.interactions.foundation.types.IntegerValue;
import com.ixmevia.interactions.foundation.types.StringValue;
import com.ixmevia.interactions.profile.IEntityInstance;
import com.ixmevia.interactions.profile.SourceType;
import com.ixmevia.plugin.dev.controller.SessionToolsController;
import com.ixmevia.web.IIxmeviaSession;
import com.ixmevia.web.sessionmanager.IIxmeviaSessionsMap;

/** The /dev endpoints on a demo session whose profile holds a person (name by the user, age by the system). */
public class SessionEndpointsTest {

	/**
	 * Shared by every test; set once in start, so tests must not end or replace it.
	 */
	private static IIxmeviaSession session;
	private static String id;

	@BeforeClass
	public static void start() throws Exception {
		Endpoints.start();
		session = Endpoints.startSession();
		id = session.getSessionId();
		IEntityInstance person = session.getPortalSession().getProfile().createInstance("Person");
		person.setValue("Name", new StringValue("Ann"));
		// SourceType.SYSTEM marks Age as a system value; this is what the profile export leaves
		// out unless includeSystemValues=true.
		person.setValue("Age", new IntegerValue(42), SourceType.SYSTEM);
		// Without recomposing, the current page would not yet show "Ann", which the page source
		// test expects as an input value.
		session.recompose();
	}

	@Test
	public void invalidateSessionRestartsTheDashboard() throws Exception {
		// No sessionId is given here; the redirect restarts the dashboard application through its
		// ?restartApplication parameter.
		HttpURLConnection connection = get("dev/invalidateSession.html");
		assertEquals(302, connection.getResponseCode());
		assertTrue(connection.getHeaderField("Location").endsWith("/server/dev/vaadin/dashboard/?restartApplication"));
	}

	@Test
	public void pageExplorerMatchesLookMarked() throws Exception {
		// the theme as the session tools' page loads it: 003's TreeController gives a match the item style
		// "highlight", which Vaadin's tree writes as "v-tree-node-caption-highlight"; a matching property keeps "aq-highlight"
		String theme = body("dev/vaadin/sessionTools-" + id + "/").replaceAll("(?s).*themeUri:\"([^\"]*)\".*", "$1");
		// The theme URI is resolved against the server base, so both a relative and a
		// root-relative themeUri lead to its styles.css.
		String css = body((HttpURLConnection) new URL(new URL(Endpoints.base), theme + "/styles.css").openConnection());
		assertTrue(css, css.contains(".v-tree-node-caption-highlight") && css.contains(".aq-highlight"));
	}

	@Test
	public void sessionToolsOpenTheToolbarOrWithoutItTheSessionPage() throws Exception {
		HttpURLConnection connection = get("dev/sessiontools.html?sessionId=" + id);
		assertEquals(302, connection.getResponseCode());
		assertTrue(connection.getHeaderField("Location").endsWith("/server/dev/vaadin/sessionTools-" + id + "/"));

		Properties settings = context.getBean("developmentProperties", Properties.class);
		// This changes the shared developmentProperties bean, so the finally block must set it
		// back to "true" for the other tests.
		settings.setProperty("development.showToolbar", "false");
		try {
			// A fresh controller is created from the bean factory after the setting changed,
			// instead of the one already serving requests.
			SessionToolsController noToolbar = context.getAutowireCapableBeanFactory().createBean(SessionToolsController.class);
			// Every method of this request answers "/server", so only methods returning String,
			// such as the context path, can be called on it; others would fail with a
			// ClassCastException.
			HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class<?>[] { HttpServletRequest.class }, (proxy, method, args) -> "/server");
			// With the toolbar off, start returns a redirect view straight to the session's own
			// page under the context path.
			assertEquals("redirect:/server/session/" + id + "/", noToolbar.start(request, id));
		} finally {
			settings.setProperty("development.showToolbar", "true");
		}
	}

	@Test
	public void pageSourceIsTheSessionsPage() throws Exception {
		HttpURLConnection connection = get("dev/pagesource.html?sessionId=" + id);
		assertEquals("text/html;charset=utf-8", connection.getContentType());
		String html = body(connection);
		assertTrue(html, html.contains("<title>Edit a person</title>") && html.contains("value=\"Ann\""));
	}

	@Test
	public void profileExportHasTheSystemValuesOnlyWhenAsked() throws Exception {
		// With includeSystemValues=true the export must contain both the user value "Ann" and the
		// system value 42; with false, only "Ann".
		HttpURLConnection connection = get("dev/profileExport.xml?includeSystemValues=true&sessionId=" + id);
		assertEquals("attachment; filename=profileExport.xml", connection.getHeaderField("content-disposition"));
		String all = body(connection);
		assertTrue(all, all.contains("<value>Ann</value>") && all.contains("<value>42</value>"));
		String user = body("dev/profileExport.xml?includeSystemValues=false&sessionId=" + id);
		assertTrue(user, user.contains("<value>Ann</value>") && !user.contains("<value>42</value>"));
	}

	@Test
	public void recomposeComposesThePageAgainAndShowsIt() throws Exception {
		IPage before = session.getCurrentPage();
		HttpURLConnection connection = get("dev/recomposepage.html?sessionId=" + id);
		assertEquals(302, connection.getResponseCode());
		assertTrue(connection.getHeaderField("Location").endsWith("/server/session/" + id + "/"));
		// assertNotSame compares identity, so recompose must put a new page object in place and
		// not just redraw the old one.
		assertNotSame(before, session.getCurrentPage());
	}

	@Test
	public void ruleGraphAndStateAreTheSessionsXml() throws Exception {
		HttpURLConnection graph = get("dev/rulegraph.xml?sessionId=" + id);
		assertEquals("text/xml;charset=utf-8", graph.getContentType());
		// The rule graph must describe Age as an integer attribute.
		assertTrue(body(graph).contains("<attribute name=\"Age\" type=\"integer\""));
		String state = body("dev/portalstate.xml?sessionId=" + id);
		assertTrue(state, state.startsWith("<session id=\"" + id + "\"") && state.contains("<value>Ann</value>"));
	}

	@Test
	public void endSessionClosesAndRemovesTheSession() throws Exception {
		// A separate session is ended so that the shared session stays usable for the other tests.
		IIxmeviaSession ended = Endpoints.startSession();
		assertTrue(body("dev/endSession.html?sessionId=" + ended.getSessionId()).contains("window.close();"));
		assertFalse(context.getBean(IIxmeviaSessionsMap.class).hasSession(ended.getSessionId()));
		// An unknown id still gets the closing page rather than an error.
		assertTrue(body("dev/endSession.html?sessionId=unknown").contains("window.close();"));
	}

	@Test
	public void anUnknownSessionIsNotFound() throws Exception {
		// Each path ends in '?' or '&', so appending "sessionId=unknown" always forms a valid
		// query string.
		for (String path : new String[] { "pagesource.html?", "profileExport.xml?includeSystemValues=true&", "recomposepage.html?",
				"rulegraph.xml?", "portalstate.xml?" }) {
			assertEquals(path, 404, get("dev/" + path + "sessionId=unknown").getResponseCode());
		}
	}
}
