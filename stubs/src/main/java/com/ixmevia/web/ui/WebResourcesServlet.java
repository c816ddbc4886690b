/*
 * Stand-in for the host platform's web resources (images the screens name): the host is not in this repository.
 */
package com.ixmevia.web.ui;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.util.StreamUtils;

/**
 * Serves the classpath folder "web-resources" at "&lt;context&gt;/web-resources/&lt;cache key&gt;/..." (the path the
 * controllers build from PluginManager.getWebResourcesCacheKey()); the cache key segment is dropped.
 */
public class WebResourcesServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String path = String.valueOf(request.getPathInfo()).replaceFirst("^/[^/]*", "");
		InputStream in = WebResourcesServlet.class.getResourceAsStream("/web-resources" + path);
		if (in == null) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		response.setContentType(getServletContext().getMimeType(path));
		StreamUtils.copy(in, response.getOutputStream());
	}
}
