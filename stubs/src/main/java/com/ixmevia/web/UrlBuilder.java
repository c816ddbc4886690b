/*
 * Stand-in for the host platform's class com.ixmevia.web.UrlBuilder: the host is not in this repository.
 */
package com.ixmevia.web;

import javax.servlet.http.HttpServletRequest;

/** Builds absolute paths below the servlet of the current request. */
public class UrlBuilder {

	private final String base;

	public UrlBuilder(HttpServletRequest request) {
		this(request.getContextPath() + request.getServletPath());
	}

	/** @param base the context path plus servlet path, e.g. "/app/server" */
	public UrlBuilder(String base) {
		this.base = base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
	}

	/**
	 * "dev/x.html" and "/dev/x.html" both give "&lt;context&gt;&lt;servlet&gt;/dev/x.html"; a URL with a scheme is
	 * returned as it is.
	 */
	public String createUrl(String relative) {
		if (relative.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*")) {
			return relative;
		}
		return base + (relative.startsWith("/") ? relative : "/" + relative);
	}
}
