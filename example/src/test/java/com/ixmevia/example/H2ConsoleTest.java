/*
 * Checks the H2 web console served under dev/h2generic/ against a running server reached through
 * Endpoints' get and body helpers. It checks that the console lists the configured "demo"
 * connection and can log in and query it, and that its stylesheet is H2's own. It also checks that
 * settings saved in the console survive a new ConsoleProxy, and that the preferences page
 * redirects to the host's page. The class setup creates the demo database with one greeting row,
 * which the query test later reads back.
 */
package com.ixmevia.example;

import static com.ixmevia.example.Endpoints.body;
import static com.ixmevia.example.Endpoints.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.HttpURLConnection;
import java.sql.Connection;
import java.sql.DriverManager;

import org.h2.util.SortedProperties;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ixmevia.plugin.dev.widget.h2.ConsoleProxy;
import com.ixmevia.web.config.connection.ISqlConnectionManager;

/** The H2 console offers the SQL connection "demo" of the settings and runs a query on it; its files come from H2. */
public class H2ConsoleTest {

	@BeforeClass
	public static void start() throws Exception {
		Endpoints.start();
		// The database file "demo" is created directly in Endpoints.home, the place the console
		// login below names as %IXMEVIA_HOME%/demo.
		try (Connection db = DriverManager.getConnection("jdbc:h2:" + new File(Endpoints.home, "demo").getPath(), "sa", "")) {
			// The single row 'hello' is exactly what the query test looks for in the console's
			// result page.
			db.createStatement().execute("create table greeting(text varchar(20)); insert into greeting values('hello')");
		}
	}

	@Test
	public void consoleLogsInOnTheConfiguredConnectionAndQueries() throws Exception {
		// Pulls the console's session id out of its start page, e.g.
		// "...login.jsp?jsessionid=ab12..." gives "ab12"; (?s) lets .* cross line breaks, and
		// every later console request must carry this id.
		String jsession = body("dev/h2generic/").replaceAll("(?s).*jsessionid=(\\w+).*", "$1");
		assertTrue(body("dev/h2generic/login.jsp?jsessionid=" + jsession).contains(": demo</option>"));
		// %25 is the URL encoding of '%', so the console receives jdbc:h2:%IXMEVIA_HOME%/demo; the
		// response is ignored because the following query only succeeds if this login worked.
		body("dev/h2generic/login.do?jsessionid=" + jsession + "&driver=org.h2.Driver&url=jdbc:h2:%25IXMEVIA_HOME%25/demo&user=sa&password=");
		String result = body("dev/h2generic/query.do?jsessionid=" + jsession + "&sql=select+text+from+greeting");
		assertTrue(result, result.contains("hello"));
	}

	@Test
	public void consoleFilesAreH2sOwn() throws Exception {
		HttpURLConnection css = get("dev/h2generic/stylesheet.css");
		assertEquals(302, css.getResponseCode());
		// The redirect target is cut to what follows "/server/" so that get can resolve it against
		// the server base again.
		HttpURLConnection file = get(css.getHeaderField("Location").replaceAll(".*/server/", ""));
		assertEquals("text/css", file.getContentType());
		assertTrue(body(file).contains("td.login"));
	}

	@Test
	public void aRestartKeepsTheSettingsSavedInTheConsole() throws Exception {
		String file = new File(Endpoints.home, ".h2.server.properties").getPath();
		SortedProperties saved = SortedProperties.loadProperties(file);
		saved.setProperty("0", "Mine|org.h2.Driver|jdbc:h2:~/mine|me");
		saved.store(file);
		// Constructing a ConsoleProxy plays the part of a restart; the hand-written entry "0" must
		// still be in the settings file afterwards.
		new ConsoleProxy(Endpoints.context.getBean("configurableConnectionManager", ISqlConnectionManager.class));
		assertEquals("Mine|org.h2.Driver|jdbc:h2:~/mine|me", SortedProperties.loadProperties(file).getProperty("0"));
	}

	@Test
	public void preferencesLinkLandsOnTheHostsPage() throws Exception {
		// admin.do answers with a redirect, whose target is shortened after "/server/" the same
		// way as for the stylesheet.
		String page = get("dev/h2generic/admin.do").getHeaderField("Location").replaceAll(".*/server/", "");
		assertTrue(body(page).contains("preferences are set by the host"));
	}
}
