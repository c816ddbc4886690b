package com.ixmevia.example;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Scanner;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.ixmevia.web.IIxmeviaSession;
import com.ixmevia.web.sessionmanager.IIxmeviaSessionsMap;

/**
 * The launcher shared by the endpoint tests: started once on port 0 over the demo project, with a home folder whose
 * settings add a SQL connection "demo" (an H2 file in the home folder), a log file and a session store.
 */
final class Endpoints {

	static File home;
	static String base;
	static WebApplicationContext context;
	private static Server server;
	private static String projects;

	private Endpoints() {
	}

	/** Starts the launcher the first time; later, points the settings back at its home folder (other tests move them). */
	static synchronized void start() throws Exception {
		if (server == null) {
			home = Files.createTempDirectory("endpoints-home").toFile();
			projects = new File(Endpoints.class.getResource("/projects").toURI()).getPath();
		}
		System.setProperty("ixmevia.home", home.getPath());
		System.setProperty("ixmevia.projects", projects);
		if (server != null) {
			return;
		}
		new File(home, "sessions").mkdir();
		new File(home, "logs").mkdir();
		Files.write(new File(home, "logs/test.log").toPath(), "a line of the log\n".getBytes("UTF-8"));
		settings("ixmevia.properties", "connection.demo.sql.type=jdbc\nconnection.demo.sql.driver=org.h2.Driver\n"
				+ "connection.demo.sql.url=jdbc:h2:%IXMEVIA_HOME%/demo\nconnection.demo.sql.username=sa\n");
		settings("development.properties", "development.logresource=file\n"
				+ "development.logresource.file.logfile=%ixmeviahome%/logs/test.log\n"
				+ "development.sessionstore=file\ndevelopment.sessionstore.file.dir=" + new File(home, "sessions").getPath().replace('\\', '/') + "\n");
		server = Launcher.start(0);
		base = "http://localhost:" + Launcher.port(server) + "/server/";
		context = WebApplicationContextUtils.getRequiredWebApplicationContext(((ServletContextHandler) server.getHandler()).getServletContext());
	}

	/** The shipped settings file with the lines added. */
	private static void settings(String name, String lines) throws Exception {
		try (InputStream in = Endpoints.class.getResourceAsStream("/" + name)) {
			Files.copy(in, new File(home, name).toPath());
		}
		Files.write(new File(home, name).toPath(), ("\n" + lines).getBytes("ISO-8859-1"), StandardOpenOption.APPEND);
	}

	/** A new session of the demo project's Start flow. */
	static IIxmeviaSession startSession() throws Exception {
		HttpURLConnection start = get("start/?project=local-demo&flow=Start&language=en-GB");
		assertEquals(302, start.getResponseCode());
		return context.getBean(IIxmeviaSessionsMap.class).getSession(start.getHeaderField("Location").replaceAll(".*/session/([^/]+)/$", "$1"));
	}

	/** GET below /server/, not following redirects. */
	static HttpURLConnection get(String path) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
		connection.setInstanceFollowRedirects(false);
		return connection;
	}

	/** The body (of an error too). */
	static String body(HttpURLConnection connection) throws Exception {
		InputStream stream = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
		try (Scanner scanner = new Scanner(stream, "UTF-8")) {
			return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
		}
	}

	static String body(String path) throws Exception {
		return body(get(path));
	}
}
