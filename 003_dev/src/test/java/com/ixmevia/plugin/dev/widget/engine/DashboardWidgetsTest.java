/*
 * Drives the launcher's dashboard widget through a WidgetDriver against the shared Spring context
 * that SessionToolsDriver builds, one widget or tool per test. Once before all tests, the project
 * file is copied into a temp folder and a data source bean over that folder is registered on the
 * live bean factory. The composite data source and the engine's projects are then reloaded so the
 * project "dash-shop" can be selected. After all tests the bean is destroyed and the same reload
 * runs again. Tests press elements by name, with field values, and assert on the rendered text, on
 * the action URLs of buttons, or on engine and bean state.
 */
package com.ixmevia.plugin.dev.widget.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

import com.ixmevia.interactions.foundation.FoundationVersion;
import com.ixmevia.interactions.foundation.Version;
import com.ixmevia.interactions.foundation.utility.SystemProperties;
import com.ixmevia.interactions.portal.ApplicationID;
import com.ixmevia.plugin.dev.widget.WidgetDriver;
import com.ixmevia.plugin.dev.widget.engine.favorites.FavoritesManager;
import com.ixmevia.plugin.dev.widget.engine.log.ILiveLogAppender;
import com.ixmevia.plugin.dev.widget.session.SessionToolsDriver;
import com.ixmevia.plugin.dev.widget.session.savesession.ISavedSessionManager;
import com.ixmevia.web.IIxmeviaSession;
import com.ixmevia.web.ProjectReference;
import com.ixmevia.web.config.ApplicationContextCompositeDS;
import com.ixmevia.web.config.IxmeviaDataSource;
import com.ixmevia.web.config.timer.AbstractTimer;
import com.ixmevia.web.engine.IxmeviaEngine;
import com.ixmevia.web.engine.ProjectFolder;
import com.vaadin.ui.Label;

/**
 * The dashboard (BootableWidget "dashboard") of the launcher's context, one widget job per test, with the project
 * "dash-shop" (test resource dashboard/shop.xml) of a data source added for these tests.
 */
public class DashboardWidgetsTest {

	/**
	 * The test project's id, used to read its details from the engine after the cache is cleared;
	 * it matches the project and version that the expected start and report URLs carry.
	 */
	private static final ApplicationID SHOP = new ApplicationID("dash-shop", Version.valueOf("2.1.0"));
	/**
	 * Static because the one-time setup fills it, and the cache test rewrites the shop.xml inside
	 * it; that rewrite stays in place for later tests of this class.
	 */
	private static File projects;

	/**
	 * JUnit creates a new test instance per test method, so each test gets a fresh driver; the
	 * second argument, which openBean fills with a session id, is null here.
	 */
	private final WidgetDriver dashboard = new WidgetDriver("dashboard", null);

	public DashboardWidgetsTest() throws Exception {
	}

	@BeforeClass
	public static void addDataSource() throws Exception {
		// The file has to be in the folder before the data source is registered and reloaded, so
		// the reload finds the project.
		projects = Files.createTempDirectory("dashboard-projects").toFile();
		Files.copy(DashboardWidgetsTest.class.getResourceAsStream("/dashboard/shop.xml"), new File(projects, "shop.xml").toPath());
		// Registering the singleton only adds the bean; the reload on the next line makes the
		// composite data source and the engine read it.
		beans().registerSingleton("dashboardProjects", new IxmeviaDataSource("dash", () -> new ProjectFolder(projects, "dash"), "Tests", "folder"));
		reloadProjects();
	}

	@AfterClass
	public static void removeDataSource() throws Exception {
		((DefaultListableBeanFactory) beans()).destroySingleton("dashboardProjects");
		reloadProjects();
	}

	private static void reloadProjects() throws Exception {
		// Reloads the composite data source, then the engine's projects; both the setup and the
		// teardown call this after changing the registered data sources.
		SessionToolsDriver.context().getBean(ApplicationContextCompositeDS.class).reload();
		SessionToolsDriver.context().getBean(IxmeviaEngine.class).reloadProjects();
	}

	private static ConfigurableListableBeanFactory beans() throws Exception {
		// context() returns the plain ApplicationContext interface, which has no getBeanFactory,
		// hence the cast to reach singleton registration.
		return ((AnnotationConfigWebApplicationContext) SessionToolsDriver.context()).getBeanFactory();
	}

	/** Shows the widgets of these classes, through the Widgets popup. */
	private WidgetDriver show(String... widgetClasses) {
		for (String widgetClass : widgetClasses) {
			// Each class gets its own open-and-save round, and each save sends only that class's
			// show_ flag; the first test relies on a save leaving the flags it doesn't send as
			// they were.
			dashboard.press("openDashboardSettings").press("saveDashboardSettings", "show_" + widgetClass, "true");
		}
		return dashboard;
	}

	@Test
	public void widgetsPopupChangesOnlyTheWidgetsItSends() {
		// The first save sends only show_SessionsWidget=true and the second only
		// show_FavoritesWidget=false, so Start flow, untouched by both, must still be shown.
		show("SessionsWidget").press("openDashboardSettings").press("saveDashboardSettings", "show_FavoritesWidget", "false");
		String text = dashboard.text();
		assertTrue(text, text.contains("[Start flow]") && text.contains("[Sessions]"));
		assertFalse(text, text.contains("[Favorites]") || text.contains("[Restore session]"));
	}

	@Test
	public void reloadConfigurationRefreshesTheContextsParentFirstAndReloadsThePage() throws Exception {
		// Two empty refreshable contexts, child under parent; each refresh of such a context
		// builds a new bean factory, so a different factory instance proves a refresh.
		AnnotationConfigWebApplicationContext parent = webContext(null);
		AnnotationConfigWebApplicationContext child = webContext(parent);
		// The tool finds the context to reload through this request attribute, so the child, and
		// above it the parent, are what it refreshes.
		dashboard.request.setAttribute(DispatcherServlet.WEB_APPLICATION_CONTEXT_ATTRIBUTE, child);
		AbstractTimer timer = SessionToolsDriver.context().getBean(AbstractTimer.class);
		// A no-op listener so the later emptiness check shows that the reload clears the timer's
		// listeners.
		timer.addListener(() -> {});
		ConfigurableListableBeanFactory parentBeans = parent.getBeanFactory();
		ConfigurableListableBeanFactory childBeans = child.getBeanFactory();

		dashboard.press("reloadConfig");
		assertNotSame(parentBeans, parent.getBeanFactory());
		assertNotSame(childBeans, child.getBeanFactory());
		assertTrue(timer.getListeners().isEmpty());
		// Besides the refresh, the button's action asks for a page reload.
		assertEquals("reload", dashboard.action("dashboard/reload"));

		// the server tool, and closing the settings after a save, do the same
		childBeans = child.getBeanFactory();
		show("InlineWidgetContainer").press("Reload configuration");
		assertNotSame(childBeans, child.getBeanFactory());
		assertEquals("reload", dashboard.action("inlinewidgets/reload"));
		childBeans = child.getBeanFactory();
		// Saving the settings alone is not checked; the refresh is asserted after the popup is
		// closed.
		dashboard.press("openSettings").press("Save").press("closeSettings");
		assertNotSame(childBeans, child.getBeanFactory());
		assertEquals("reload", dashboard.action("dashboard/reload"));
	}

	private static AnnotationConfigWebApplicationContext webContext(ApplicationContext parent) {
		AnnotationConfigWebApplicationContext context = new AnnotationConfigWebApplicationContext();
		context.setServletContext(new MockServletContext());
		context.setParent(parent);
		// Refreshed once here so the contexts are active before the tool refreshes them again.
		context.refresh();
		return context;
	}

	@Test
	public void startFlowStartsSavesFavoritesAndReportsOfAProject() throws Exception {
		dashboard.press("reload_projects");
		assertTrue(dashboard.text().contains("All projects have been reloaded."));
		// Selecting the project's row gives the footer, report and task buttons a project to act
		// on.
		dashboard.press("SELECT_dash-shop/toggleSelection");
		// The same URL is expected later from the saved favorite, which shows that the favorite
		// keeps the selected project, version and start settings.
		String start = "/server/start/?project=dash-shop&version=2.1.0&flow=Order&language=en-GB&ui=html&theme=light";
		assertEquals(start, dashboard.action("appselectorFooter/Start"));
		assertEquals("/server/dev/report.html?projectName=dash-shop&version=2.1.0", dashboard.action("View report"));
		assertTrue(dashboard.press("cancel_started_tasks").text().contains("All started tasks have been cancelled for dash-shop/2.1.0"));
		assertTrue(dashboard.press("reload_project").text().contains("Project dash-shop has been reloaded."));

		dashboard.press("saveFavorite");
		assertEquals(start, dashboard.action("favorites/Start"));
		// The delete button's name carries the favorite's id, so it is read from the user
		// settings; get(0) takes the favorite just saved as the first.
		String id = FavoritesManager.getFavorites(dashboard.context().getUserSettings()).get(0).getId();
		assertTrue(dashboard.press("delfavorite_" + id).text().contains("No favorites found"));
	}

	@Test
	public void projectCacheClearingReadsTheProjectAgain() throws Exception {
		show("ReloadApplicationWidget");
		Path shop = new File(projects, "shop.xml").toPath();
		// Inserts a second flow named Return before the closing tag, changing only the file on
		// disk so that any new flow must come from a fresh read.
		Files.write(shop, new String(Files.readAllBytes(shop), StandardCharsets.UTF_8).replace("</project>", "<flow name=\"Return\"/></project>")
				.getBytes(StandardCharsets.UTF_8));
		dashboard.press("Clear cache", "reloadApp/projectName", "dash-shop");
		assertTrue(dashboard.text().contains("Cache cleared for 'dash-shop'."));
		// Two flows: the one the file already held plus Return, which only appears if clearing the
		// cache made the engine read the file again.
		assertEquals(2, dashboard.engine.getProjectDetails(SHOP).getAvailableFlows().size());
	}

	@Test
	public void webServicesShowTheRestUrlOrTheWsdlOfAProjectOrShortcut() throws Exception {
		Path settings = new File(SystemProperties.getIxmeviaHomeFolder(), "ixmevia.properties").toPath();
		byte[] saved = Files.readAllBytes(settings);
		// Appends a shortcut named shop for the test project; the finally block writes the saved
		// bytes back so other tests see the original settings.
		Files.write(settings, "\nshortcut.shop.project=dash-shop\nshortcut.shop.version=2.1.0\n".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
		try {
			// The button and the field share one name: setting the project selector is the press.
			show("WebServicesWidget").press("webservicesForProject/projectName", "webservicesForProject/projectName", "dash-shop");
			assertTrue(dashboard.text().contains("Rest service url: /server/rest/dash-shop/2.1.0/orders/"));
			dashboard.press("serviceName", "serviceName", "stock");
			assertEquals("/server/../webservices/aaas/dash-shop/2.1.0/stock/aaas.wsdl", dashboard.action("View wsdl"));
			dashboard.press("shortcut", "shortcut", "shop");
			// Through the shortcut, the WSDL path carries the shortcut name instead of the project
			// and version.
			assertEquals("/server/../webservices/aaas/shop/stock/aaas.wsdl", dashboard.action("View wsdl"));
		} finally {
			Files.write(settings, saved);
		}
	}

	@Test
	public void installedPluginsAndServerTools() throws Exception {
		String text = show("InstalledPluginsWidget", "InlineWidgetContainer").text();
		// No log file exists yet at this point, hence the log viewer's message.
		assertTrue(text, text.contains("Development plugin") && text.contains("Unable to view log file. No valid log resource configured."));
		assertEquals("/server/dev/h2generic/", dashboard.action("H2 Console"));
		File log = new File(SystemProperties.getIxmeviaHomeFolder(), "logs/ixmevia.log");
		// mkdirs because the logs folder may be missing; createNewFile leaves an existing file as
		// it is.
		log.getParentFile().mkdirs();
		log.createNewFile();
		// The page is rendered again by the reset press, so the View log link is read after the
		// file exists.
		assertEquals("/server/dev/log.txt", dashboard.press("resetIxmeviaUIs").action("View log"));
		assertTrue(dashboard.text().contains("The cache of the UI's have been reset"));
		text = dashboard.press("openIxmeviaBeansPopup").text();
		assertTrue(text, text.contains("engine.config.ReloadConfigurationWidget\n") && text.contains("@IxmeviaServerToolWidget"));
		assertTrue(dashboard.press("openLiveLogPopup").text().contains("livelogwidget"));
	}

	@Test
	public void liveLogKeepsOneLogPerHttpSessionUntilCleared() throws Exception {
		// Each mock request creates its own HTTP session on first use, giving two separate
		// sessions.
		MockHttpServletRequest one = new MockHttpServletRequest();
		MockHttpServletRequest two = new MockHttpServletRequest();
		Label first = new Label();
		Label second = new Label();
		appender(one).attachLabel(first);
		appender(two).attachLabel(second);
		// One log line through SLF4J has to reach both labels.
		LoggerFactory.getLogger(getClass()).info("live line");
		assertTrue(first.getValue().toString().contains("live line"));
		// Clearing the first session's log leaves the second label's text intact.
		appender(one).clearLog();
		assertEquals("", first.getValue());
		assertTrue(second.getValue().toString().contains("live line"));
		// Clears the thread-bound request so later tests on this thread don't resolve beans
		// against a mock request; the sessions are then invalidated to end their session state.
		RequestContextHolder.resetRequestAttributes();
		one.getSession().invalidate();
		two.getSession().invalidate();
	}

	/** The appender of the request's HTTP session, reached as the Vaadin controller reaches it. */
	private static ILiveLogAppender appender(MockHttpServletRequest request) throws Exception {
		// Binding the request to the thread lets the context resolve the appender for that
		// request's session.
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
		return SessionToolsDriver.context().getBean(ILiveLogAppender.class);
	}

	@Test
	public void savedSessionsAreRestoredOrDeletedAndOpenSessionsContinuedOrClosed() throws Exception {
		// Started directly on the engine, outside the dashboard, then saved under the description
		// "kept".
		IIxmeviaSession session = dashboard.engine.startSession(new ProjectReference("dash-shop"), null);
		SessionToolsDriver.context().getBean(ISavedSessionManager.class).saveSession("kept", session);
		show("RestoreSessionWidget", "SessionsWidget").press("restoreSession/projectName", "restoreSession/projectName", "dash-shop");
		String restore = dashboard.action("restoreSession/Enter");
		// The id part after Enter_ varies, so it is matched as a pattern.
		assertTrue(restore, restore.matches("/server/dev/restoreSession\\?id=Enter_.*&project=dash-shop&version=2.1.0&ui=html&theme=light"));
		assertTrue(dashboard.text().contains("kept"));
		// After the only saved session is deleted, the project has none left.
		assertTrue(dashboard.press("restoreSession/Delete").text().contains("No saved sessions for the selected project."));

		// Refresh lists the open sessions, then selecting the id makes Continue and close act on
		// it.
		dashboard.press("refresh").press("sessionIds", "sessionIds", session.getSessionId());
		assertEquals("/server/dev/sessiontools.html?sessionId=" + session.getSessionId(), dashboard.action("Continue"));
		dashboard.press("sessions/close");
		assertFalse(dashboard.sessions.hasSession(session.getSessionId()));
	}

	@Test
	public void aboutShowsTheVersionNoLicenceAndTheLinksAndClosesForGood() {
		String text = dashboard.press("openAbout").text();
		// The version shown is the foundation library's constant; the context has no licence.
		assertTrue(text, text.contains("version = " + FoundationVersion.VERSION.getString()) && text.contains("license = no license"));
		assertEquals("http://www.vendor.example", dashboard.action("vendor.example"));
		// Once closed, the popup's licence text is no longer in the page.
		assertFalse(dashboard.press("closeAbout").text().contains("license"));
		// the closed popup, still About's last content, holds no key of a widget shown later
		assertTrue(show("InlineWidgetContainer").press("resetIxmeviaUIs").text().contains("The cache of the UI's have been reset"));
	}
}
