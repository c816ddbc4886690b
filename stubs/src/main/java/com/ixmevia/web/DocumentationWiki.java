/*
 * Stand-in for the host platform's class com.ixmevia.web.DocumentationWiki: the host is not in this repository.
 */
package com.ixmevia.web;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** A documentation wiki at a configured home URL; pages are "&lt;home&gt;/&lt;page name, URL-encoded&gt;". */
public class DocumentationWiki implements IDocumentationWiki {

	private final String homeUrl;

	/** @param homeUrl the wiki's home URL, or null/empty for none */
	public DocumentationWiki(String homeUrl) {
		this.homeUrl = homeUrl == null || homeUrl.trim().isEmpty() ? null : homeUrl.trim();
	}

	@Override
	public String getHomeUrl() {
		return homeUrl;
	}

	@Override
	public String getPageUrl(String page) {
		if (homeUrl == null) {
			return null;
		}
		try {
			return (homeUrl.endsWith("/") ? homeUrl : homeUrl + "/") + URLEncoder.encode(page, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
