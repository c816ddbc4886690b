/*
 * Starts the launcher on a free port over a temporary home folder and the test resources'
 * projects, then follows the demo's Start flow over HTTP. The session the start URL creates is
 * fetched from the running server's Spring context, so the test can change the profile directly
 * and then see the change in the served HTML. A form post then changes the profile the other way.
 */
package com.ixmevia.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.Test;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.ixmevia.interactions.foundation.types.StringValue;
import com.ixmevia.interactions.profile.IProfile;
import com.ixmevia.web.IIxmeviaSession;
import com.ixmevia.web.sessionmanager.IIxmeviaSessionsMap;

/** The demo project's start URL makes a session whose page shows the profile, and a form post changes the profile. */
public class DemoFlowTest {

	@Test
	public void startingTheDemoFlowShowsTheProfileAndASubmitChangesIt() throws Exception {
		// Both system properties are set before Launcher.start, so the settings take them.
		System.setProperty("ixmevia.home", Files.createTempDirectory("ixmevia-home").toString());
		System.setProperty("ixmevia.projects", new File(DemoFlowTest.class.getResource("/projects").toURI()).getPath());
		Server server = Launcher.start(0);
		try {
			String base = "http://localhost:" + Launcher.port(server) + "/server/";
			HttpURLConnection start = (HttpURLConnection) new URL(base + "start/?project=local-demo&flow=Start&language=en-GB").openConnection();
			// Redirects are not followed, so the 302 and its Location header can be read.
			start.setInstanceFollowRedirects(false);
			assertEquals(302, start.getResponseCode());
			String page = start.getHeaderField("Location");
			// The session id is the last path segment before the trailing slash:
			// ".../session/abc/" gives "abc".
			String sessionId = page.replaceAll(".*/session/([^/]+)/$", "$1");

			IIxmeviaSession session = WebApplicationContextUtils
					.getRequiredWebApplicationContext(((ServletContextHandler) server.getHandler()).getServletContext())
					.getBean(IIxmeviaSessionsMap.class).getSession(sessionId);
			IProfile profile = session.getPortalSession().getProfile();
			profile.createInstance("Person").setValue("Name", new StringValue("Ann"));
			// The page is recomposed so the next GET shows the value set on the profile.
			session.recompose();
			String html = request(page, null);
			assertTrue(html, html.contains("value=\"Ann\""));

			// The label's "for" attribute gives the field's key, and the Save button's value gives
			// the action key.
			String name = find(html, "<label for=\"(\\w+)\">Name</label>");
			String save = find(html, "value=\"(\\w+)\" id=\"\\w+\">Save</button>");
			// The form names the field in _fields, its new value under its key, and the button in
			// _action.
			request(page, "_fields=" + name + "&" + name + "=Bob&_action=" + save);
			assertEquals("Bob", profile.getActiveInstance("Person").getValue("Name").stringValue());
			html = request(page, null);
			assertTrue(html, html.contains("<h1>Saved</h1>") && html.contains(">Bob</span>"));
		} finally {
			server.stop();
		}
	}

	/** GET, or POST of the form data; gives the body after redirects. */
	private static String request(String url, String form) throws Exception {
		// A POST with form data follows any redirects, as HttpURLConnection does by default, so
		// the body comes from the final page.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		if (form != null) {
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
			// The "\A" delimiter reads the whole stream as one token; an empty body gives "".
			return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
		}
	}

	private static String find(String html, String regex) {
		Matcher matcher = Pattern.compile(regex).matcher(html);
		// The regex serves as the failure message, and group 1 is the key it captures.
		assertTrue(regex, matcher.find());
		return matcher.group(1);
	}
}
