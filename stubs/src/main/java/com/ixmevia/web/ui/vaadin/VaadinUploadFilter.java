/*
 * Stand-in for the host platform's filter in front of its Vaadin screens: the host is not in this repository.
 */
package com.ixmevia.web.ui.vaadin;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * Vaadin reads an upload's body itself. A multipart request therefore answers its parameters from the query string
 * alone, so that asking for one (as the handler lookup does) does not make the container parse the body first.
 */
public class VaadinUploadFilter implements Filter {

	public void init(FilterConfig config) {
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		String type = request.getContentType();
		boolean multipart = type != null && type.toLowerCase().startsWith("multipart/");
		chain.doFilter(multipart ? new UploadRequest((HttpServletRequest) request) : request, response);
	}

	public void destroy() {
	}

	private static final class UploadRequest extends HttpServletRequestWrapper {

		private final Map<String, String[]> parameters = new LinkedHashMap<String, String[]>();

		UploadRequest(HttpServletRequest request) throws UnsupportedEncodingException {
			super(request);
			if (request.getQueryString() != null) {
				for (String pair : request.getQueryString().split("&")) {
					int equals = pair.indexOf('=');
					String name = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), "UTF-8");
					String value = equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8");
					String[] values = parameters.get(name);
					parameters.put(name, values == null ? new String[] { value } : append(values, value));
				}
			}
		}

		private static String[] append(String[] values, String value) {
			String[] result = Arrays.copyOf(values, values.length + 1);
			result[values.length] = value;
			return result;
		}

		@Override
		public String getParameter(String name) {
			String[] values = parameters.get(name);
			return values == null ? null : values[0];
		}

		@Override
		public Map<String, String[]> getParameterMap() {
			return Collections.unmodifiableMap(parameters);
		}

		@Override
		public Enumeration<String> getParameterNames() {
			return Collections.enumeration(parameters.keySet());
		}

		@Override
		public String[] getParameterValues(String name) {
			return parameters.get(name);
		}
	}
}
