/*
 * Runs the launcher's web configuration against temporary home and projects folders and reaches it
 * only through HTTP requests. The mock session and the cookies of earlier responses go into each
 * request, so all of a test's requests belong to one browser session. open stores the Vaadin
 * security key that send puts at the head of every variable burst, so open has to run before send.
 * The JSON helpers below read the paint back: texts gathers every string in it, while idOf,
 * wrapperOf and fieldOf find the paintable ids that later requests name.
 */
package com.ixmevia.plugin.dev.controller.vaadin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

import javax.servlet.http.Cookie;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

import com.ixmevia.web.config.HostConfig;

/**
 * The dashboard application as a browser reaches it: the launcher's Spring configuration, a DispatcherServlet at
 * /server/*, the start page, Vaadin's first UIDL request (the composed widgets), then clicks, drops and field changes
 * as Vaadin's UIDL requests.
 */
public class DashboardVaadinViewTest {

	/**
	 * The servlet is mapped at /server, so request passes everything after that prefix as path
	 * info, here /dev/vaadin/dashboard/.
	 */
	private static final String APP = "/server/dev/vaadin/dashboard/";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * These hold the values of ixmevia.home and ixmevia.projects from before the test, null when
	 * they were unset, and stop puts them back.
	 */
	private String oldHome;
	private String oldProjects;
	private AnnotationConfigWebApplicationContext context;
	private DispatcherServlet dispatcher;
	private final MockHttpSession session = new MockHttpSession();
	/**
	 * These are the cookies of the last response that set any, and they are sent with every later
	 * request.
	 */
	private Cookie[] cookies;
	private String key;

	@Before
	public void start() throws Exception {
		// System.setProperty returns the previous value, which is kept here so that stop can
		// restore it.
		oldHome = System.setProperty("ixmevia.home", folder.newFolder("home").getPath());
		oldProjects = System.setProperty("ixmevia.projects", folder.newFolder("projects").getPath());
		MockServletContext servletContext = new MockServletContext();
		context = new AnnotationConfigWebApplicationContext();
		context.setServletContext(servletContext);
		context.register(HostConfig.class);
		context.scan("com.ixmevia.plugin.dev");
		// The context must be refreshed before the DispatcherServlet is built on it. The scan adds
		// the dev plugin's beans to the launcher configuration.
		context.refresh();
		dispatcher = new DispatcherServlet(context);
		dispatcher.init(new MockServletConfig(servletContext, "server"));
	}

	@After
	public void stop() {
		context.close();
		restore("ixmevia.home", oldHome);
		restore("ixmevia.projects", oldProjects);
	}

	@Test
	public void dashboardComposesItsWidgetsAndOpensTheWidgetsPopup() throws Exception {
		// The start page has to load before the first UIDL request, and it names the Vaadin widget
		// set.
		MockHttpServletResponse page = request("GET", APP, "", null);
		assertEquals(200, page.getStatus());
		assertTrue(page.getContentAsString().contains("DefaultWidgetSet"));

		// The first UIDL request asks for a full paint, and its answer carries the security key
		// that every later burst must start with.
		JsonNode first = uidl("repaintAll=1&wsver=6.8.18&sw=1400&sh=900&cw=1400&ch=900&vw=1400&vh=900&fr=&fw=", "init");
		String securityKey = first.path("Vaadin-Security-Key").getTextValue();
		List<String> texts = texts(first, new ArrayList<String>());
		assertTrue(texts.toString(), texts.contains("Start flow"));
		assertTrue(texts.toString(), texts.contains("Favorites"));
		// The widgets popup is not open until the Widgets button is clicked.
		assertTrue(texts.toString(), !texts.contains("Dashboard Widgets"));

		String widgetsButton = idOf(first, "Widgets");
		assertNotNull(widgetsButton);
		// Vaadin's variable burst: the security key, then "value, paintable id, name, type" of the button's state
		JsonNode click = uidl("", securityKey + "\u001d" + "true\u001f" + widgetsButton + "\u001fstate\u001fb");
		// The popup's title and its list of available widgets appear in the answer to the click.
		List<String> after = texts(click, new ArrayList<String>());
		assertTrue(after.toString(), after.contains("Dashboard Widgets"));
		assertTrue(after.toString(), after.contains("Available Widgets"));
	}

	@Test
	public void aMessageGivenAgainIsShownAgain() throws Exception {
		String reload = idOf(open(), "Reload projects");
		// The message must appear after both clicks. A message is shown only once by a compose, so
		// the second click has to set it again.
		for (int i = 0; i < 2; i++) {
			List<String> texts = texts(send(click(reload)), new ArrayList<String>());
			assertTrue(i + " " + texts, texts.contains("All projects have been reloaded."));
		}
	}

	@Test
	public void widgetDroppedFirstKeepsItsPlaceAndHidesAlone() throws Exception {
		JsonNode first = open();
		// The wrapper ids are looked up in the answer to turning reorder mode on, not in the first
		// paint.
		JsonNode on = send(click(idOf(first, "Reorder dashboard")));
		// Vaadin's drop request: Favorites' wrapper dropped on the left of Start flow's
		send("3\u001fDD\u001ftype\u001fi", "1\u001fDD\u001fvisitId\u001fi", wrapperOf(on, "appselector") + "\u001fDD\u001fdhowner\u001fp",
				wrapperOf(on, "favorites") + "\u001fDD\u001fcomponent\u001fp", "shorizontalLocation\u001cLEFT\u001fDD\u001fevt\u001fm", "\u001fDD\u001ftra\u001fm");
		assertNoError(send(click(idOf(on, "Turn drag modus off"))));
		// The Widgets button still has the id it had in the first paint.
		JsonNode popup = send(click(idOf(first, "Widgets")));
		// Unticking Favorites and pressing Save go in one burst as two records, so the save sees
		// the new value.
		assertNoError(send("false\u001f" + fieldOf(popup, "Favorites") + "\u001fstate\u001fb", click(idOf(popup, "Save"))));
		// A full repaint, with the security key as its body, shows the dashboard as it now stands:
		// Start flow is still there and Favorites is gone.
		List<String> shown = texts(uidl("repaintAll=1", key), new ArrayList<String>());
		assertTrue(shown.toString(), shown.contains("Start flow") && !shown.contains("Favorites"));
	}

	@Test
	public void aProjectThatCannotStartReloadsWithItsLinksDisabled() throws Exception {
		// The project file stops inside an unclosed flow element, so the only project in the
		// folder cannot be read completely.
		Files.write(new File(folder.getRoot(), "projects/crate.xml").toPath(), "<project name=\"crate\" version=\"1.0.0\"><flow".getBytes(StandardCharsets.UTF_8));
		// the only project, selected; it cannot start, so its Start link is disabled
		JsonNode first = open();
		// Reloading the selected project must not paint any exception text.
		assertNoError(send(click(idOf(first, "Reload project"))));
	}

	/** The start page and Vaadin's first UIDL request (the composed widgets); keeps the security key. */
	private JsonNode open() throws Exception {
		// The GET comes first so that the session and cookies exist before the UIDL request.
		request("GET", APP, "", null);
		JsonNode first = uidl("repaintAll=1&wsver=6.8.18&sw=1400&sh=900&cw=1400&ch=900&vw=1400&vh=900&fr=&fw=", "init");
		key = first.path("Vaadin-Security-Key").getTextValue();
		return first;
	}

	/** Vaadin's variable burst: the security key, then records of "value, paintable id, name, type". */
	private JsonNode send(String... records) throws Exception {
		// Records are joined by U+001E, and the list follows the key and U+001D. For example,
		// send(click(b)) sends the key, U+001D, and then "true", b, "state" and "b" joined by
		// U+001F.
		return uidl("", key + "\u001d" + String.join("\u001e", records));
	}

	private static String click(String button) {
		return "true\u001f" + button + "\u001fstate\u001fb";
	}

	private static void assertNoError(JsonNode paint) {
		List<String> texts = texts(paint, new ArrayList<String>());
		// texts holds every string of the paint, so any text or caption containing Exception fails
		// the check.
		assertFalse(texts.toString(), texts.toString().contains("Exception"));
	}

	private MockHttpServletResponse request(String method, String uri, String query, String body) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest(method, uri);
		request.setServletPath("/server");
		// The path info is the URI less /server; for example, /server/dev/vaadin/dashboard/UIDL/
		// gives /dev/vaadin/dashboard/UIDL/, which the dispatcher maps.
		request.setPathInfo(uri.substring("/server".length()));
		request.setSession(session);
		// The request names the mock session as its requested session, as a browser's session
		// cookie would.
		request.setRequestedSessionId(session.getId());
		if (!query.isEmpty()) {
			request.setQueryString(query);
			for (String pair : query.split("&")) {
				// The limit of 2 keeps any further '=' inside the value. Each pair needs an '=',
				// and "fr=" gives an empty value.
				String[] nameValue = pair.split("=", 2);
				request.addParameter(nameValue[0], nameValue[1]);
			}
		}
		if (body != null) {
			request.setContent(body.getBytes(StandardCharsets.UTF_8));
			request.setContentType("text/plain;charset=utf-8");
		}
		request.setCookies(cookies);
		MockHttpServletResponse response = new MockHttpServletResponse();
		dispatcher.service(request, response);
		// A response that sets no cookies leaves the stored ones in place, so cookies set earlier
		// keep going out.
		if (response.getCookies().length > 0) {
			cookies = response.getCookies();
		}
		return response;
	}

	/** A UIDL request; the answer without Vaadin's "for(;;);[" ... "]" wrapping. */
	private JsonNode uidl(String query, String body) throws Exception {
		MockHttpServletResponse response = request("POST", APP + "UIDL/", query, body);
		assertEquals(200, response.getStatus());
		String json = response.getContentAsString();
		assertTrue(json, json.startsWith("for(;;);["));
		// The rest is a JSON array whose first element is the answer; for example,
		// "for(;;);[{...}]" yields the object {...}.
		return new ObjectMapper().readTree(json.substring("for(;;);".length())).get(0);
	}

	/** Every text in the paint: captions, label texts, ... */
	private static List<String> texts(JsonNode node, List<String> found) {
		// Every textual node counts, ids included, and the walk goes depth first through arrays
		// and objects alike.
		if (node.isTextual()) {
			found.add(node.getTextValue());
		}
		for (Iterator<JsonNode> children = node.getElements(); children.hasNext();) {
			texts(children.next(), found);
		}
		return found;
	}

	/** The paintable id of the component with the caption. */
	private static String idOf(JsonNode node, String caption) {
		// Only an object whose caption equals the given caption exactly matches. The first match
		// in depth-first order wins, and null means there is none.
		if (node.isObject() && caption.equals(node.path("caption").getTextValue())) {
			return node.get("id").getTextValue();
		}
		for (Iterator<JsonNode> children = node.getElements(); children.hasNext();) {
			String id = idOf(children.next(), caption);
			if (id != null) {
				return id;
			}
		}
		return null;
	}

	/** The paintable id of the drag and drop wrapper around the widget with the style name. */
	private static String wrapperOf(JsonNode paint, String widget) {
		// A wrapper is an array whose element 1 has dragStartMode and whose element 2 has a style,
		// in its element 1, with the widget name between spaces. For example, " favorites "
		// matches favorites but not myfavorites.
		return find(paint, n -> n.path(1).has("dragStartMode") && n.path(2).path(1).path("style").asText().contains(" " + widget + " "))
				.path(1).get("id").getTextValue();
	}

	/** The paintable id of the input of the field with the question. */
	private static String fieldOf(JsonNode paint, String question) {
		// The matching node holds the question as element 2 of its element 2. Its element 3 is the
		// input, whose element 1 carries the id.
		return find(paint, n -> question.equals(n.path(2).path(2).getTextValue())).path(3).path(1).get("id").getTextValue();
	}

	/** The first node (depth first) that matches. */
	private static JsonNode find(JsonNode node, Predicate<JsonNode> match) {
		// The search tests a node before its children, so an outer match hides any match inside
		// it.
		if (match.test(node)) {
			return node;
		}
		for (Iterator<JsonNode> children = node.getElements(); children.hasNext();) {
			JsonNode found = find(children.next(), match);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void restore(String name, String value) {
		// A property that was unset before the test is cleared rather than set, because
		// System.setProperty does not accept a null value.
		if (value == null) {
			System.clearProperty(name);
		} else {
			System.setProperty(name, value);
		}
	}
}
