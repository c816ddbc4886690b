/*
 * Stand-in for the host platform's class com.ixmevia.web.ui.IIxmeviaUI: the host is not in this repository.
 */
package com.ixmevia.web.ui;

import com.ixmevia.interactions.composer.IPage;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

/**
 * A user interface a session's pages are shown in.
 */
public interface IIxmeviaUI {

	/** The name the user interface is known by. */
	String getName();

	/** The themes this user interface offers, in their configured order. */
	List<String> getThemes();

	/** The address of the given session's current page, relative to the servlet root. */
	String getUrl(String sessionId);

	/** The content type of {@link #writeSource}, or null when this user interface has no page source. */
	String getSourceContentType();

	/** Writes the markup the page is shown with. */
	void writeSource(IPage page, RenderContext context, Writer writer) throws IOException;

	/** Drops what this user interface has cached (templates, themes), so it is read again on next use. */
	void resetCache();
}
