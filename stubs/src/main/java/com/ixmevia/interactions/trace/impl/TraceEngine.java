/*
 * Stand-in for the host platform's class com.ixmevia.interactions.trace.impl.TraceEngine: the host is not in this repository.
 */
package com.ixmevia.interactions.trace.impl;

import com.ixmevia.interactions.foundation.logging.LogFactory;
import com.ixmevia.interactions.foundation.logging.Logger;
import com.ixmevia.interactions.trace.ITraceEngine;

import java.util.ArrayList;
import java.util.List;

/** Logs each message and keeps it (a session's traces). */
public class TraceEngine implements ITraceEngine {

	private static final Logger LOG = LogFactory.getLogger(TraceEngine.class);

	private final List<TraceMessageBase> messages = new ArrayList<TraceMessageBase>();

	@Override
	public synchronized void trace(TraceMessageBase message) {
		LOG.info("trace: " + message);
		messages.add(message);
	}

	public synchronized List<TraceMessageBase> getMessages() {
		return new ArrayList<TraceMessageBase>(messages);
	}
}
