package com.ixmevia.plugin.dev.widget.session;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.springframework.context.ApplicationContext;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;

import com.ixmevia.interactions.composer.IElement;
import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.framework.container.model.table.TableRow;
import com.ixmevia.interactions.portal.PortalEvent;
import com.ixmevia.plugin.dev.widget.WidgetDriver;
import com.ixmevia.web.ProjectReference;
import com.ixmevia.web.config.HostConfig;
import com.ixmevia.web.engine.IxmeviaEngine;

/**
 * The launcher's context (HostConfig and the 003 plug-in) over the test project tools.xml, its home folder with a
 * saved-session store; and the session tools of a new session of tools.xml in a {@link WidgetDriver}.
 */
public final class SessionToolsDriver {

	private static AnnotationConfigWebApplicationContext context;
	/** The Ixmevia home folder, and the folder development.properties names as the saved-session store. */
	static File home;
	static File store;

	private SessionToolsDriver() {
	}

	public static synchronized ApplicationContext context() throws Exception {
		if (context == null) {
			home = Files.createTempDirectory("ixmevia-home").toFile();
			store = new File(home, "sessions");
			store.mkdir();
			Properties development = new Properties();
			try (InputStream in = SessionToolsDriver.class.getResourceAsStream("/development.properties");
					OutputStream out = new FileOutputStream(new File(home, "development.properties"))) {
				development.load(in);
				development.setProperty("development.sessionstore.file.dir", store.getPath());
				development.store(out, null);
			}
			System.setProperty("ixmevia.home", home.getPath());
			System.setProperty("ixmevia.projects", new File(SessionToolsDriver.class.getResource("/sessiontools/projects").toURI()).getPath());
			AnnotationConfigWebApplicationContext c = new AnnotationConfigWebApplicationContext();
			c.setServletContext(new MockServletContext());
			c.register(HostConfig.class);
			c.scan("com.ixmevia.plugin.dev");
			c.refresh();
			context = c;
		}
		return context;
	}

	/** The session tools (bean name) on a new session of tools.xml, with the popups of the toolbar buttons named opened. */
	static WidgetDriver openBean(String widgetBean, String... tools) throws Exception {
		WidgetDriver driver = new WidgetDriver(widgetBean,
				context().getBean(IxmeviaEngine.class).startSession(new ProjectReference("local-tools"), null).getSessionId());
		for (String tool : tools) {
			driver.press(tool);
		}
		return driver;
	}

	static WidgetDriver open(String... tools) throws Exception {
		return openBean("sessionTools", tools);
	}

	/**
	 * Presses the element named in the table row with the id (below the element the path names), with the values of
	 * the fields named (name, value ...), and with an uploaded file when the file is not null.
	 */
	static WidgetDriver press(WidgetDriver driver, String path, String rowId, String name, byte[] file, String mimeType, String... fieldValues) {
		PortalEvent event = new PortalEvent();
		IElement at = driver.find(path);
		event.setAction((rowId == null ? at : find(row(at, rowId), name)).getRuntimeKey());
		for (int i = 0; i < fieldValues.length; i += 2) {
			event.setValues(driver.find(fieldValues[i]).getRuntimeKey(), fieldValues[i + 1]);
		}
		if (file != null) {
			event.addParameter("uploadFieldData", file);
			event.addParameter("uploadFieldMimeType", mimeType);
		}
		return driver.fire(event);
	}

	private static IElement row(IElement in, String id) {
		if (in instanceof TableRow && id.equals(((TableRow) in).getId())) {
			return in;
		}
		for (IElement child : in instanceof Container ? ((Container) in).getElements() : new IElement[0]) {
			IElement found = row(child, id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The first element named so, depth first. */
	static IElement find(IElement in, String name) {
		if (in == null || name.equals(in.getName())) {
			return in;
		}
		for (IElement child : in instanceof Container ? ((Container) in).getElements() : new IElement[0]) {
			IElement found = find(child, name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
