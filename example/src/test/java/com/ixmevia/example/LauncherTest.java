/*
 * Starts the whole application through Launcher with a fresh temporary home and the test projects
 * from the classpath. It then checks a registered plugin bean, the dashboard redirect, and that
 * the start URL still creates sessions after the Spring context has been refreshed. The server and
 * its web application context are shared by all tests in the class; the server is started once
 * before them and stopped once after them.
 */
package com.ixmevia.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.web.context.ConfigurableWebApplicationContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.ixmevia.web.UrlBuilder;
import com.ixmevia.web.plugin.IPluginMetadata;
import com.ixmevia.web.sessionmanager.IIxmeviaSessionsMap;

public class LauncherTest {

	private static Server server;

	private static WebApplicationContext context;

	@BeforeClass
	public static void start() throws Exception {
		// A new temporary directory gives every run an empty home; the projects come from the
		// /projects resource on the test classpath.
		System.setProperty("ixmevia.home", Files.createTempDirectory("home").toString());
		System.setProperty("ixmevia.projects", new File(LauncherTest.class.getResource("/projects").toURI()).getPath());
		// Port 0 is passed to Launcher, and the tests later read back the real port with
		// Launcher.port(server) instead of assuming one.
		server = Launcher.start(0);
		// Assumes the server's root handler is a ServletContextHandler;
		// getRequiredWebApplicationContext throws IllegalStateException when no Spring context is
		// registered on it.
		context = WebApplicationContextUtils.getRequiredWebApplicationContext(
				((ServletContextHandler) server.getHandler()).getServletContext());
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	@Test
	public void requestParametersPluginIsRegisteredWithItsWikiPage() {
		IPluginMetadata plugin = context.getBean("pluginRequestParameters", IPluginMetadata.class);
		assertEquals("requestparameters", plugin.getId());
		assertEquals("Request Parameters plugin", plugin.getName());
		assertTrue(plugin.getDocumentationUrl(new UrlBuilder("http://localhost/server"))
				.startsWith("http://localhost:8080/wiki/"));
	}

	@Test
	public void dashboardRedirectsToTheVaadinDashboard() throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(
				"http://localhost:" + Launcher.port(server) + "/server/dev/dashboard.html").openConnection();
		// Redirects are not followed, so the 302 itself and its Location header can be checked.
		connection.setInstanceFollowRedirects(false);
		assertEquals(302, connection.getResponseCode());
		assertTrue(connection.getHeaderField("Location").endsWith("/server/dev/vaadin/dashboard/"));
	}

	@Test
	public void afterARefreshTheStartUrlStartsSessionsInTheRefreshedSessionsMap() throws Exception {
		((ConfigurableWebApplicationContext) context).refresh();
		HttpURLConnection start = (HttpURLConnection) new URL(
				"http://localhost:" + Launcher.port(server) + "/server/start/?project=local-demo&flow=Start").openConnection();
		start.setInstanceFollowRedirects(false);
		assertEquals(302, start.getResponseCode());
		// Takes the segment between "/session/" and the closing slash, e.g.
		// ".../server/session/abc/" gives "abc".
		assertTrue(context.getBean(IIxmeviaSessionsMap.class).hasSession(
				start.getHeaderField("Location").replaceAll(".*/session/([^/]+)/$", "$1")));
	}

}
