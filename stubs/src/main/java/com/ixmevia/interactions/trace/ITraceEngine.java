/*
 * Stand-in for the host platform's class com.ixmevia.interactions.trace.ITraceEngine: the host is not in this repository.
 */
package com.ixmevia.interactions.trace;

import com.ixmevia.interactions.trace.impl.TraceMessageBase;

/** Records audit messages. */
public interface ITraceEngine {

	void trace(TraceMessageBase message);
}
