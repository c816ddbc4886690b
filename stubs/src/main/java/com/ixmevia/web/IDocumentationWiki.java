/*
 * Stand-in for the host platform's class com.ixmevia.web.IDocumentationWiki: the host is not in this repository.
 */
package com.ixmevia.web;

/** The documentation wiki of the platform. */
public interface IDocumentationWiki {

	/** The wiki's home page URL; null when no wiki is configured. */
	String getHomeUrl();

	/** The URL of the named page; null when no wiki is configured. */
	String getPageUrl(String page);
}
