/*
 * Checks the DMN JSON endpoint and the decision requirements page against a single session of the
 * shared launcher. The class setup starts a Start-flow session and gives it a Person whose Age is
 * 42. Both tests use that session's id and the instance id. The page test then resolves the API
 * link from the page's markup, as a browser would, and fetches it.
 */
package com.ixmevia.example;

import static com.ixmevia.example.Endpoints.body;
import static com.ixmevia.example.Endpoints.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ixmevia.interactions.foundation.types.IntegerValue;
import com.ixmevia.interactions.profile.IEntityInstance;
import com.ixmevia.web.IIxmeviaSession;

/** The DMN API's JSON and the decision requirements page that fetches it. */
public class DmnEndpointsTest {

	private static String id;
	private static String instance;

	@BeforeClass
	public static void start() throws Exception {
		// Starts the shared launcher, or resets its settings to the shared home folder if it is
		// already running.
		Endpoints.start();
		IIxmeviaSession session = Endpoints.startSession();
		id = session.getSessionId();
		IEntityInstance person = session.getPortalSession().getProfile().createInstance("Person");
		person.setValue("Age", new IntegerValue(42));
		// The instance id goes into the API paths and the page's data attributes.
		instance = person.getId().getValue();
	}

	@Test
	public void apiGivesTheDecisionOfTheAttributeAsJson() throws Exception {
		HttpURLConnection connection = get("session/" + id + "/api/dmn/Person/" + instance + "/Age");
		assertEquals("application/json;charset=utf-8", connection.getContentType());
		assertEquals("{\"entityName\":\"Person\",\"instanceId\":\"" + instance + "\",\"attributeName\":\"Age\",\"dataType\":\"integer\","
				+ "\"unknown\":false,\"value\":\"42\",\"sourceType\":\"User\"}", body(connection));
		// A session id that does not exist gives 404.
		assertEquals(404, get("session/unknown/api/dmn/Person/" + instance + "/Age").getResponseCode());
	}

	@Test
	public void drgPageShowsTheAttributeAndFetchesItsDecisionFromTheApi() throws Exception {
		HttpURLConnection connection = get("dev/drg.html?sessionId=" + id + "&entityName=Person&instanceId=" + instance + "&attributeName=Age");
		assertEquals("text/html;charset=utf-8", connection.getContentType());
		String html = body(connection);
		String api = "../session/" + id + "/api";
		assertTrue(html, html.contains("data-api=\"" + api + "\" data-entity=\"Person\" data-instance=\"" + instance + "\" data-attribute=\"Age\""));
		// Resolving "../session/<id>/api/dmn/..." against ".../server/dev/drg.html" gives
		// ".../server/session/<id>/api/dmn/Person/<instance>/Age".
		URL decision = new URL(new URL(Endpoints.base + "dev/drg.html"), api + "/dmn/Person/" + instance + "/Age");
		assertTrue(body((HttpURLConnection) decision.openConnection()).contains("\"value\":\"42\""));
	}
}
