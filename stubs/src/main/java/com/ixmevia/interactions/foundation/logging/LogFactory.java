/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.logging.LogFactory: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.logging;

/**
 * Gives loggers; they write through slf4j.
 */
public final class LogFactory {

	private LogFactory() {
	}

	public static Logger getLogger(Class<?> type) {
		return new Logger(org.slf4j.LoggerFactory.getLogger(type));
	}
}
