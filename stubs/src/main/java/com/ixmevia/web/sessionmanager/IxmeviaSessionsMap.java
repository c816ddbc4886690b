/*
 * Stand-in for the host platform's class com.ixmevia.web.sessionmanager.IxmeviaSessionsMap: the host is not in this repository.
 */
package com.ixmevia.web.sessionmanager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import com.ixmevia.web.IIxmeviaSession;
import com.ixmevia.web.api.exception.UnknownSessionException;

/** The sessions map over a ConcurrentHashMap; insertion order is kept by a sequence number. */
public class IxmeviaSessionsMap implements IIxmeviaSessionsMap {

	private static final class Entry {
		final long seq;
		final IIxmeviaSession session;
		final String parentId;
		final String pageName;

		Entry(long seq, IIxmeviaSession session, String parentId, String pageName) {
			this.seq = seq;
			this.session = session;
			this.parentId = parentId;
			this.pageName = pageName;
		}
	}

	private final Map<String, Entry> entries = new ConcurrentHashMap<String, Entry>();
	private final AtomicLong sequence = new AtomicLong();

	@Override
	public void addSession(IIxmeviaSession session) {
		entries.put(session.getSessionId(), new Entry(sequence.incrementAndGet(), session, null, null));
	}

	@Override
	public void addChildSession(String mainSessionId, String pageName, IIxmeviaSession child) {
		entry(mainSessionId);
		entries.put(child.getSessionId(), new Entry(sequence.incrementAndGet(), child, mainSessionId, pageName));
	}

	private Entry entry(String sessionId) {
		Entry entry = sessionId == null ? null : entries.get(sessionId);
		if (entry == null) {
			throw new UnknownSessionException("Unknown session: " + sessionId);
		}
		return entry;
	}

	@Override
	public IIxmeviaSession getSession(String sessionId) {
		return entry(sessionId).session;
	}

	@Override
	public boolean hasSession(String sessionId) {
		return sessionId != null && entries.containsKey(sessionId);
	}

	@Override
	public void updateSession(IIxmeviaSession session) {
		Entry old = entry(session.getSessionId());
		entries.put(session.getSessionId(), new Entry(old.seq, session, old.parentId, old.pageName));
	}

	@Override
	public void removeSession(String sessionId) {
		entry(sessionId);
		entries.remove(sessionId);
	}

	@Override
	public List<String> getMainSessionIds() {
		List<String> result = new ArrayList<String>();
		for (Entry e : sorted()) {
			if (e.parentId == null) {
				result.add(e.session.getSessionId());
			}
		}
		return result;
	}

	@Override
	public List<IIxmeviaSession> getChildSessions(String mainSessionId) {
		return children(mainSessionId, null);
	}

	@Override
	public List<IIxmeviaSession> getChildSessions(String mainSessionId, String pageName) {
		return children(mainSessionId, pageName == null ? "" : pageName);
	}

	private List<IIxmeviaSession> children(String mainSessionId, String pageName) {
		List<IIxmeviaSession> result = new ArrayList<IIxmeviaSession>();
		for (Entry e : sorted()) {
			if (mainSessionId != null && mainSessionId.equals(e.parentId)
					&& (pageName == null || pageName.equals(e.pageName == null ? "" : e.pageName))) {
				result.add(e.session);
			}
		}
		return result;
	}

	private List<Entry> sorted() {
		List<Entry> list = new ArrayList<Entry>(entries.values());
		list.sort((a, b) -> Long.compare(a.seq, b.seq));
		return list;
	}
}
