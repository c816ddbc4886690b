/*
 * Stand-in for the host platform's class com.ixmevia.web.plugin.WikiDocumentedPlugin: the host is not in this repository.
 */
package com.ixmevia.web.plugin;

import com.ixmevia.interactions.foundation.Version;
import com.ixmevia.web.IDocumentationWiki;
import com.ixmevia.web.UrlBuilder;

/** A plug-in documented by a page of the documentation wiki; the page and the plug-in's name are the title. */
public class WikiDocumentedPlugin implements IPluginMetadata {

	private final PluginMetadata metadata;
	private final IDocumentationWiki wiki;
	private final String title;

	public WikiDocumentedPlugin(PluginMetadata metadata, IDocumentationWiki wiki, String title) {
		this.metadata = metadata;
		this.wiki = wiki;
		this.title = title;
	}

	@Override
	public String getId() {
		return metadata.getId();
	}

	@Override
	public String getName() {
		return title;
	}

	@Override
	public Version getVersion() {
		return metadata.getVersion();
	}

	/** The wiki page's URL; a wiki page given relative to the servlet is made absolute by the builder. */
	@Override
	public String getDocumentationUrl(UrlBuilder urlBuilder) {
		String url = wiki == null ? null : wiki.getPageUrl(title);
		return url == null || url.contains("://") || urlBuilder == null ? url : urlBuilder.createUrl(url);
	}

	@Override
	public String toString() {
		return metadata.toString();
	}
}
