/*
 * Stand-in for the host platform's class com.ixmevia.interactions.portal.IContentManager: the host is not in this repository.
 */
package com.ixmevia.interactions.portal;

import com.ixmevia.interactions.foundation.GUID;
import com.ixmevia.interactions.portal.content.CustomContentProperties;
import com.ixmevia.interactions.portal.exception.ContentAuthorizationException;
import com.ixmevia.interactions.portal.exception.CreateContentException;
import com.ixmevia.interactions.portal.exception.DeleteContentException;
import com.ixmevia.interactions.portal.exception.ReadContentException;
import com.ixmevia.interactions.portal.exception.UpdateContentException;
import com.ixmevia.interactions.project.IUserData;

import java.io.InputStream;

/** A store of documents, with roles that limit who may use them. */
public interface IContentManager {

	GUID create(InputStream stream, String fileName, String mimeType, Long caseId, CustomContentProperties properties,
			IUserData user, String[] roleNames) throws CreateContentException;

	/** Copies content from the position into the buffer; -1 at the end of the content. */
	int readBytes(GUID id, long position, byte[] buffer, int offset, int length, IUserData user)
			throws ReadContentException, ContentAuthorizationException;

	IContentMetadata readMetadata(GUID id, IUserData user, boolean checkAuthorization)
			throws ReadContentException, ContentAuthorizationException;

	String[] readRoles(GUID id, IUserData user) throws ReadContentException, ContentAuthorizationException;

	void update(GUID id, String[] roles, IUserData user) throws ContentAuthorizationException;

	void update(GUID id, InputStream stream, String fileName, String mimeType, Long caseId, CustomContentProperties properties,
			IUserData user) throws UpdateContentException, ContentAuthorizationException;

	void update(GUID id, InputStream stream, String fileName, String mimeType, IUserData user)
			throws UpdateContentException, ContentAuthorizationException;

	void update(GUID id, Long caseId, CustomContentProperties properties, IUserData user)
			throws UpdateContentException, ContentAuthorizationException;

	void delete(GUID id, IUserData user, boolean checkAuthorization) throws DeleteContentException, ContentAuthorizationException;

	boolean isAuthorized(GUID id, IUserData user);
}
