/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.logging.Logger: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.logging;

/**
 * A logger that hands its messages on to slf4j.
 */
public class Logger {

	private final org.slf4j.Logger delegate;

	public Logger(org.slf4j.Logger delegate) {
		this.delegate = delegate;
	}

	public boolean isDebugEnabled() {
		return delegate.isDebugEnabled();
	}

	public void debug(CharSequence message) {
		delegate.debug(String.valueOf(message));
	}

	public void info(CharSequence message) {
		delegate.info(String.valueOf(message));
	}

	public void warning(CharSequence message) {
		delegate.warn(String.valueOf(message));
	}


	public void error(CharSequence message) {
		delegate.error(String.valueOf(message));
	}

	public void error(CharSequence message, Throwable cause) {
		delegate.error(String.valueOf(message), cause);
	}
}
