/*
 * Takes the document store for the "docs" connection from the shared Spring context and drives one
 * document through its whole life. It stores the document with typed properties and one role, then
 * reads byte ranges and metadata. It then checks access by role, replaces the roles and the
 * content, and finally deletes the document.
 */
package com.ixmevia.plugin.aggregatedao.connectivity;

import static com.ixmevia.plugin.aggregatedao.AggregateTestSupport.context;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import org.junit.Test;

import com.ixmevia.interactions.foundation.GUID;
import com.ixmevia.interactions.foundation.types.IntegerValue;
import com.ixmevia.interactions.foundation.types.StringValue;
import com.ixmevia.interactions.portal.IContentManager;
import com.ixmevia.interactions.portal.IContentMetadata;
import com.ixmevia.interactions.portal.content.ContentManagers;
import com.ixmevia.interactions.portal.content.CustomContentProperties;
import com.ixmevia.interactions.portal.exception.ContentAuthorizationException;
import com.ixmevia.interactions.portal.exception.ReadContentException;
import com.ixmevia.web.config.connection.ConfigurableConnectionManager;
import com.ixmevia.web.security.UserData;

public class AggregateContentManagerTest {

	@Test
	public void storesReadsUpdatesAndDeletesDocumentsForUsersWithTheirRoles() throws Exception {
		IContentManager documents = new ContentManagers(context(), context().getBean(ConfigurableConnectionManager.class)).get("docs");
		UserData clerk = new UserData("ann", Arrays.asList("Clerk"));
		UserData guest = new UserData("bob", Arrays.asList("guest"));
		CustomContentProperties properties = new CustomContentProperties();
		properties.setProperty("title", StringValue.valueOf("Offer"));
		properties.setProperty("pages", IntegerValue.valueOf(2));
		GUID id = documents.create(new ByteArrayInputStream(bytes("hello world")), "offer.txt", "text/plain", 7L, properties, clerk,
				new String[] { "Clerk" });

		byte[] buffer = new byte[8];
		// Asks for 7 bytes from offset 6, written into the buffer from index 1; only 5 bytes
		// remain in the 11-byte "hello world", so 5 is returned and "world" fills indices 1 to 5.
		assertEquals(5, documents.readBytes(id, 6, buffer, 1, 7, clerk));
		assertEquals("world", new String(buffer, 1, 5, "UTF-8"));
		// Offset 11 is the end of the content, so the read returns -1 rather than 0.
		assertEquals(-1, documents.readBytes(id, 11, buffer, 0, 8, clerk));
		IContentMetadata metadata = documents.readMetadata(id, clerk, true);
		assertEquals(11, metadata.getSize());
		assertEquals("Offer", metadata.getProperties().getProperty("title").stringValue());
		assertEquals(2L, metadata.getProperties().getProperty("pages").longValue());
		// The role stored as "Clerk" reads back as "clerk"; the guest's single role "guest" is not
		// among the document's roles.
		assertArrayEquals(new String[] { "clerk" }, documents.readRoles(id, clerk));
		assertFalse(documents.isAuthorized(id, guest));
		try {
			documents.readBytes(id, 0, buffer, 0, 8, guest);
			fail();
		} catch (ContentAuthorizationException e) {
			// not one of the document's roles
		}

		// Once the role is "Guest", the user holding "guest" is authorized, so role names here
		// match regardless of case.
		documents.update(id, new String[] { "Guest" }, clerk);
		assertTrue(documents.isAuthorized(id, guest));
		// The guest, now authorized, replaces the content and name; reading metadata with true
		// returns the new bytes.
		documents.update(id, new ByteArrayInputStream(bytes("bye")), "bye.txt", "text/plain", guest);
		assertArrayEquals(bytes("bye"), documents.readMetadata(id, guest, true).getContent());
		documents.delete(id, guest, true);
		try {
			// After the delete, reading metadata throws ReadContentException even for the
			// document's creator.
			documents.readMetadata(id, clerk, false);
			fail();
		} catch (ReadContentException e) {
			// deleted
		}
	}

	private static byte[] bytes(String text) throws Exception {
		return text.getBytes("UTF-8");
	}
}
