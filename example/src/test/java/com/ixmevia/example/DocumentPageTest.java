/*
 * Uses the shared launcher to walk one page of the demo's Customers flow, opened as the user ann,
 * through the life of the contract document. Each change is a multipart post built from the page's
 * current HTML. The test checks each change by downloading the document, or by reading the page
 * again.
 */
package com.ixmevia.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * On the demo's Customers page (as the project user ann) the contract document uploads, downloads, takes new content,
 * deletes, and once its roles are ones ann lacks, she is refused.
 */
public class DocumentPageTest {

	/**
	 * Appended to the page path to download the Customer.Contract document.
	 */
	private static final String DOCUMENT = "document?attribute=Customer.Contract";

	@Test
	public void theContractUploadsDownloadsDeletesAndRefusesAUserWithoutItsRoles() throws Exception {
		Endpoints.start();
		HttpURLConnection start = Endpoints.get("start/?project=local-demo&flow=Customers&language=en-GB&user=ann");
		assertEquals(302, start.getResponseCode());
		// The page path is kept relative to the base, so the Endpoints helpers can prefix it
		// again.
		String page = start.getHeaderField("Location").substring(Endpoints.base.length());

		submit(page, "Upload", "a.txt", "first");
		HttpURLConnection download = Endpoints.get(page + DOCUMENT);
		assertEquals("text/plain", download.getContentType());
		assertEquals("first", Endpoints.body(download));
		assertTrue(Endpoints.body(page).contains(">a.txt (text/plain)</a>"));
		submit(page, "New content", "b.txt", "second");
		assertEquals("second", Endpoints.body(page + DOCUMENT));

		submit(page, "Delete", null, null);
		assertFalse(Endpoints.body(page).contains("b.txt"));
		// After the delete, downloading gives 400.
		assertEquals(400, Endpoints.get(page + DOCUMENT).getResponseCode());

		submit(page, "Upload", "c.txt", "third");
		// Setting the roles to one ann lacks turns the download into a 403 and adds a refusal
		// message to the page.
		submit(page, "Roles", null, "manager");
		assertTrue(Endpoints.body(page).contains("The user ann may not use the document"));
		assertEquals(403, Endpoints.get(page + DOCUMENT).getResponseCode());
	}

	/** Posts the page's form as multipart: the button of that caption, or the field of that label with the text or file. */
	private static void submit(String page, String label, String fileName, String content) throws Exception {
		String html = Endpoints.body(page);
		// The label goes into both patterns as it stands, so it must not hold regex
		// metacharacters.
		Matcher button = Pattern.compile("value=\"(\\w+)\" id=\"\\w+\">" + label + "</button>").matcher(html);
		Matcher field = Pattern.compile("<label for=\"(\\w+)\">" + label + "</label>").matcher(html);
		StringBuilder form = new StringBuilder();
		// A button with that caption wins; failing that, a field with that label must exist.
		if (button.find()) {
			part(form, "_action", null, button.group(1));
		} else {
			assertTrue(label, field.find());
			part(form, "_fields", null, field.group(1));
			part(form, field.group(1), fileName, content);
		}
		// The closing boundary "--xx--" ends the multipart body.
		form.append("--xx--\r\n");
		HttpURLConnection post = (HttpURLConnection) new URL(Endpoints.base + page).openConnection();
		post.setInstanceFollowRedirects(false);
		post.setDoOutput(true);
		post.setRequestProperty("Content-Type", "multipart/form-data; boundary=xx");
		try (OutputStream out = post.getOutputStream()) {
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		}
		// The post must answer 303, which is not followed because redirects are turned off.
		assertEquals(303, post.getResponseCode());
	}

	private static void part(StringBuilder form, String name, String fileName, String value) {
		form.append("--xx\r\nContent-Disposition: form-data; name=\"").append(name).append('"');
		// With a file name the part gets a filename and a text/plain Content-Type; without one it
		// is a plain form field.
		form.append(fileName == null ? "\r\n" : "; filename=\"" + fileName + "\"\r\nContent-Type: text/plain\r\n");
		form.append("\r\n").append(value).append("\r\n");
	}
}
