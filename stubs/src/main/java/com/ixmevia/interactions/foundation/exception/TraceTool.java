/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.exception.TraceTool: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.exception;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Renders a throwable with its stack trace and causes as text.
 */
public class TraceTool {

	private final Throwable throwable;

	public TraceTool(Throwable throwable) {
		this.throwable = throwable;
	}

	public String asString() {
		if (throwable == null) {
			return null;
		}
		StringWriter result = new StringWriter();
		throwable.printStackTrace(new PrintWriter(result));
		return result.toString();
	}
}
