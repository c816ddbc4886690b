package com.ixmevia.plugin.dev.controller.vaadin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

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
 * /server/*, the start page, Vaadin's first UIDL request (the composed widgets) and a click on "Widgets" that opens
 * the Widgets popup.
 */
public class DashboardVaadinViewTest {

	private static final String APP = "/server/dev/vaadin/dashboard/";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String oldHome;
	private String oldProjects;
	private AnnotationConfigWebApplicationContext context;
	private DispatcherServlet dispatcher;
	private final MockHttpSession session = new MockHttpSession();

	@Before
	public void start() throws Exception {
		oldHome = System.setProperty("ixmevia.home", folder.newFolder("home").getPath());
		oldProjects = System.setProperty("ixmevia.projects", folder.newFolder("projects").getPath());
		MockServletContext servletContext = new MockServletContext();
		context = new AnnotationConfigWebApplicationContext();
		context.setServletContext(servletContext);
		context.register(HostConfig.class);
		context.scan("com.ixmevia.plugin.dev");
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
		MockHttpServletResponse page = request("GET", APP, "", null);
		assertEquals(200, page.getStatus());
		assertTrue(page.getContentAsString().contains("DefaultWidgetSet"));

		JsonNode first = uidl("repaintAll=1&wsver=6.8.18&sw=1400&sh=900&cw=1400&ch=900&vw=1400&vh=900&fr=&fw=", "init");
		String securityKey = first.path("Vaadin-Security-Key").getTextValue();
		List<String> texts = texts(first, new ArrayList<String>());
		assertTrue(texts.toString(), texts.contains("Start flow"));
		assertTrue(texts.toString(), texts.contains("Favorites"));
		assertTrue(texts.toString(), !texts.contains("Dashboard Widgets"));

		String widgetsButton = idOf(first, "Widgets");
		assertNotNull(widgetsButton);
		// Vaadin's variable burst: the security key, then "value, paintable id, name, type" of the button's state
		JsonNode click = uidl("", securityKey + "\u001d" + "true\u001f" + widgetsButton + "\u001fstate\u001fb");
		List<String> after = texts(click, new ArrayList<String>());
		assertTrue(after.toString(), after.contains("Dashboard Widgets"));
		assertTrue(after.toString(), after.contains("Available Widgets"));
	}

	@Test
	public void aMessageGivenAgainIsShownAgain() throws Exception {
		request("GET", APP, "", null);
		JsonNode first = uidl("repaintAll=1&wsver=6.8.18&sw=1400&sh=900&cw=1400&ch=900&vw=1400&vh=900&fr=&fw=", "init");
		String click = first.path("Vaadin-Security-Key").getTextValue() + "\u001d" + "true\u001f" + idOf(first, "Reload projects") + "\u001fstate\u001fb";
		for (int i = 0; i < 2; i++) {
			List<String> texts = texts(uidl("", click), new ArrayList<String>());
			assertTrue(i + " " + texts, texts.contains("All projects have been reloaded."));
		}
	}

	private MockHttpServletResponse request(String method, String uri, String query, String body) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest(method, uri);
		request.setServletPath("/server");
		request.setPathInfo(uri.substring("/server".length()));
		request.setSession(session);
		request.setRequestedSessionId(session.getId());
		if (!query.isEmpty()) {
			request.setQueryString(query);
			for (String pair : query.split("&")) {
				String[] nameValue = pair.split("=", 2);
				request.addParameter(nameValue[0], nameValue[1]);
			}
		}
		if (body != null) {
			request.setContent(body.getBytes(StandardCharsets.UTF_8));
			request.setContentType("text/plain;charset=utf-8");
		}
		MockHttpServletResponse response = new MockHttpServletResponse();
		dispatcher.service(request, response);
		return response;
	}

	/** A UIDL request; the answer without Vaadin's "for(;;);[" ... "]" wrapping. */
	private JsonNode uidl(String query, String body) throws Exception {
		MockHttpServletResponse response = request("POST", APP + "UIDL/", query, body);
		assertEquals(200, response.getStatus());
		String json = response.getContentAsString();
		assertTrue(json, json.startsWith("for(;;);["));
		return new ObjectMapper().readTree(json.substring("for(;;);".length())).get(0);
	}

	/** Every text in the paint: captions, label texts, ... */
	private static List<String> texts(JsonNode node, List<String> found) {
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

	private static void restore(String name, String value) {
		if (value == null) {
			System.clearProperty(name);
		} else {
			System.setProperty(name, value);
		}
	}
}
