package com.ixmevia.example;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.EnumSet;

import javax.servlet.DispatcherType;
import javax.servlet.MultipartConfigElement;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

import com.vaadin.Application;
import com.vaadin.terminal.gwt.server.ApplicationServlet;

import com.ixmevia.web.config.HostConfig;
import com.ixmevia.web.plugin.IPluginMetadata;
import com.ixmevia.web.ui.WebResourcesServlet;
import com.ixmevia.web.ui.vaadin.VaadinUploadFilter;

/**
 * Does the host's part for the plug-ins: Jetty, a Spring web application context with the host's beans, the
 * plug-ins' configuration and a component scan of com.ixmevia.plugin, the DispatcherServlet at /server/*, and
 * Vaadin's widget set and themes at /VAADIN/*, the host's web resources (icons) at /web-resources/*.
 * The port is the system property "port" (default 8080; 0 takes a free one); the Ixmevia home folder is the system
 * property "ixmevia.home" (default: the folder "home" in the working directory); the projects folder, unless
 * "ixmevia.projects" names one, is the home folder's "projects", which gets the demo project when it has none.
 */
public final class Launcher {

	private static final Logger LOG = LoggerFactory.getLogger(Launcher.class);

	private Launcher() {
	}

	public static void main(final String[] args) throws Exception {
		if (System.getProperty("ixmevia.home") == null) {
			final File home = new File("home").getAbsoluteFile();
			home.mkdirs();
			System.setProperty("ixmevia.home", home.getPath());
		}
		if (System.getProperty("ixmevia.projects") == null) {
			final File demo = new File(System.getProperty("ixmevia.home"), "projects/demo.xml");
			if (!demo.exists()) {
				demo.getParentFile().mkdirs();
				try (InputStream in = Launcher.class.getResourceAsStream("/projects/demo.xml")) {
					Files.copy(in, demo.toPath());
				}
			}
		}
		final Server server = start(Integer.getInteger("port", 8080));
		System.out.println("Dashboard: http://localhost:" + port(server) + "/server/dev/dashboard.html");
		server.join();
	}

	/**
	 * Starts Jetty on the given port with the web application context started.
	 */
	public static Server start(final int port) throws Exception {
		final AnnotationConfigWebApplicationContext context = new AnnotationConfigWebApplicationContext();
		context.register(HostConfig.class);
		context.scan("com.ixmevia.plugin");

		final ServletContextHandler handler = new ServletContextHandler(ServletContextHandler.SESSIONS);
		handler.setContextPath("/");
		handler.addEventListener(new ContextLoaderListener(context));
		final DispatcherServlet dispatcher = new DispatcherServlet(context);
		// A DispatcherServlet hears only the refreshes of a context it refreshes itself: this one's (by the listener
		// above, and by a reload of the configuration) are passed on, so its handlers are the refreshed beans.
		context.addApplicationListener(new ApplicationListener<ContextRefreshedEvent>() {
			@Override
			public void onApplicationEvent(final ContextRefreshedEvent event) {
				dispatcher.onApplicationEvent(event);
			}
		});
		final ServletHolder servlet = new ServletHolder("server", dispatcher);
		servlet.getRegistration().setMultipartConfig(new MultipartConfigElement(System.getProperty("java.io.tmpdir")));
		handler.addServlet(servlet, "/server/*");
		handler.addFilter(VaadinUploadFilter.class, "/server/dev/vaadin/*", EnumSet.of(DispatcherType.REQUEST));
		final ServletHolder vaadin = new ServletHolder("vaadin", new ApplicationServlet());
		vaadin.setInitParameter("application", Application.class.getName());
		handler.addServlet(vaadin, "/VAADIN/*");
		handler.addServlet(WebResourcesServlet.class, "/web-resources/*");

		final Server server = new Server(port);
		server.setHandler(handler);
		server.start();
		for (IPluginMetadata plugin : context.getBeansOfType(IPluginMetadata.class).values()) {
			LOG.info("Loaded plug-in: " + plugin.getName());
		}
		return server;
	}

	public static int port(final Server server) {
		return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

}
