/*
 * Stand-in for the host platform's class com.ixmevia.web.sessionmanager.IIxmeviaSessionsMap: the host is not in this repository.
 */
package com.ixmevia.web.sessionmanager;

import java.util.List;

import com.ixmevia.web.IIxmeviaSession;
import com.ixmevia.web.api.exception.UnknownSessionException;

/** The running sessions by id. A main session may have child sessions, each opened from a page of it. */
public interface IIxmeviaSessionsMap {

	/** Adds a main session. */
	void addSession(IIxmeviaSession session);

	/** Adds a child session of the main session, opened from the named page. */
	void addChildSession(String mainSessionId, String pageName, IIxmeviaSession child) throws UnknownSessionException;

	IIxmeviaSession getSession(String sessionId) throws UnknownSessionException;

	boolean hasSession(String sessionId);

	/** Replaces the session of the same id, keeping its place. */
	void updateSession(IIxmeviaSession session) throws UnknownSessionException;

	void removeSession(String sessionId) throws UnknownSessionException;

	/** The ids of the main sessions, oldest first, in a new list. */
	List<String> getMainSessionIds();

	/** The child sessions of a main session, oldest first, in a new list. */
	List<IIxmeviaSession> getChildSessions(String mainSessionId);

	/** The child sessions of a main session opened from the named page. */
	List<IIxmeviaSession> getChildSessions(String mainSessionId, String pageName);
}
