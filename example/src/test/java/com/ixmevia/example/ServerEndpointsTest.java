/*
 * Checks three dev endpoints of the running server through the Endpoints helpers: the
 * initialization report of project local-demo 1.0.0, the restore of a saved session, and the log
 * file. The report can be shown inline or sent as an attachment. For the restore test, a session
 * is prepared and saved through beans of the Spring context before the restore URL is called over
 * HTTP. The restored session is then looked up in the sessions map to compare its UI and profile.
 */
package com.ixmevia.example;

import static com.ixmevia.example.Endpoints.body;
import static com.ixmevia.example.Endpoints.context;
import static com.ixmevia.example.Endpoints.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ixmevia.interactions.foundation.types.StringValue;
import com.ixmevia.plugin.dev.widget.session.savesession.ISavedSessionManager;
import com.ixmevia.web.IIxmeviaSession;
import com.ixmevia.web.sessionmanager.IIxmeviaSessionsMap;

/** The project's initialization report, the restore of a saved session and the log file. */
public class ServerEndpointsTest {

	@BeforeClass
	public static void start() throws Exception {
		Endpoints.start();
	}

	@Test
	public void reportShowsTheProjectsInitializationInlineOrAsDownload() throws Exception {
		HttpURLConnection connection = get("dev/report.html?projectName=local-demo&version=1.0.0");
		// The file name is built as project_version_report.html; only the saveAs=true request
		// below switches the disposition from inline to attachment.
		assertEquals("inline; filename=local-demo_1.0.0_report.html", connection.getHeaderField("content-disposition"));
		String html = body(connection);
		assertTrue(html, html.contains("<td>demo</td>") && html.contains("<td>1.0.0</td>") && html.contains("No errors reported"));
		assertEquals("attachment; filename=local-demo_1.0.0_report.html",
				get("dev/report.html?projectName=local-demo&version=1.0.0&saveAs=true").getHeaderField("content-disposition"));
	}

	@Test
	public void restoreStartsTheSavedSessionInTheGivenUiAndOpensItsTools() throws Exception {
		IIxmeviaSession saved = Endpoints.startSession();
		// A Person with a Name gives the restored session a profile value that the test can
		// compare at the end.
		saved.getPortalSession().getProfile().createInstance("Person").setValue("Name", new StringValue("Ann"));
		ISavedSessionManager store = context.getBean(ISavedSessionManager.class);
		store.saveSession("test", saved);
		// Takes the first saved session of local-demo, which is the one just saved when the store
		// held none for that application before.
		String savedId = store.getSavedSessionsForApplication("local-demo")[0].getId();

		HttpURLConnection connection = get("dev/restoreSession?id=" + savedId + "&project=local-demo&version=1.0.0&ui=plain&theme=plain");
		assertEquals(302, connection.getResponseCode());
		// The redirect ends in sessiontools.html?sessionId=<id>; everything before the id is
		// removed to get the restored session's id.
		String restoredId = connection.getHeaderField("Location").replaceAll(".*/server/dev/sessiontools\\.html\\?sessionId=", "");
		IIxmeviaSession restored = context.getBean(IIxmeviaSessionsMap.class).getSession(restoredId);
		assertEquals("plain", restored.getIxmeviaUI().getName());
		assertEquals("Ann", restored.getPortalSession().getProfile().getActiveInstance("Person").getValue("Name").stringValue());
	}

	@Test
	public void logIsTheConfiguredLogFile() throws Exception {
		HttpURLConnection connection = get("dev/log.txt");
		assertEquals("inline; filename=test.log", connection.getHeaderField("content-disposition"));
		// The log must come back verbatim: the body is exactly one line with its trailing newline.
		assertEquals("a line of the log\n", body(connection));
	}
}
