/*
 * Stand-in for the host platform's class com.ixmevia.web.ui.vaadin.HttpVaadinView: the host is not in this repository.
 */
package com.ixmevia.web.ui.vaadin;

import com.ixmevia.web.config.IIxmeviaEngineConfiguration;
import com.ixmevia.web.config.IxmeviaMode;
import com.vaadin.Application;
import com.vaadin.terminal.gwt.server.AbstractApplicationServlet;
import com.vaadin.ui.Window;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRegistration;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.BeanUtils;
import org.springframework.context.ApplicationContext;
import org.springframework.web.servlet.HandlerMapping;
import org.springframework.web.servlet.View;

/**
 * A Spring MVC view that runs a Vaadin 6 application class the way Vaadin's own servlet does, by handing
 * every request to an embedded {@link AbstractApplicationServlet}. The controller's mapping ends in a
 * wildcard (e.g. "/dev/vaadin/**"); the first path segment after its fixed part is the name of the
 * application: each HTTP session gets one application per name (at "&lt;mapping&gt;/&lt;name&gt;/"), created
 * from the class, autowired from the Spring context and given the name ({@link IIxmeviaVaadinApplication})
 * before it starts. The rest of the path is Vaadin's: the start page, UIDL, uploads, application
 * resources, "?restartApplication". Vaadin's static files (widget set and themes) come from "/VAADIN/" at the
 * context root when the web application maps that path (as the host does); otherwise the segment "VAADIN"
 * serves them from the class path. The start pages load them from there.
 */
public final class HttpVaadinView implements View {

	private static final String STATIC_SEGMENT = "VAADIN";
	private static final String DEFAULT_WIDGETSET = "com.vaadin.terminal.gwt.DefaultWidgetSet";

	private final EmbeddedServlet servlet;

	private HttpVaadinView(EmbeddedServlet servlet) {
		this.servlet = servlet;
	}

	/**
	 * Creates the view and initialises its Vaadin servlet on the servlet context. Production mode follows
	 * the engine configuration's mode.
	 */
	public static HttpVaadinView createInstance(ApplicationContext context, Class<? extends Application> applicationClass,
			ServletContext servletContext, IIxmeviaEngineConfiguration configuration) {
		if (context == null || applicationClass == null || servletContext == null) {
			throw new IllegalArgumentException("application context, application class and servlet context are required");
		}
		EmbeddedServlet servlet = new EmbeddedServlet(context, applicationClass);
		Map<String, String> parameters = new HashMap<String, String>();
		boolean production = configuration != null && configuration.getIxmeviaMode() == IxmeviaMode.PRODUCTION;
		parameters.put("productionMode", String.valueOf(production));
		try {
			servlet.init(new Config("vaadin-" + applicationClass.getSimpleName(), servletContext, parameters));
		} catch (ServletException e) {
			throw new IllegalStateException("Cannot start the Vaadin servlet for " + applicationClass.getName(), e);
		}
		return new HttpVaadinView(servlet);
	}

	public String getContentType() {
		return "text/html;charset=UTF-8";
	}

	public void render(Map<String, ?> model, HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		Target target = Target.of(request);
		if (target.name.length() == 0) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		if (STATIC_SEGMENT.equals(target.name)) {
			servlet.service(new StaticRequest(request, target.rest == null ? "/" : target.rest), response);
			return;
		}
		if (target.rest == null) {
			// the application lives at ".../<name>/": relative URLs of its page need the slash
			String query = request.getQueryString();
			response.sendRedirect(request.getRequestURI() + "/" + (query == null ? "" : "?" + query));
			return;
		}
		servlet.service(request, response);
	}

	/** Where a request goes: the view's base path in the servlet, the application name and Vaadin's path. */
	private static final class Target {

		private final String base;
		private final String name;
		/** The path after the name ("/" for the start page), null when the path ends with the name. */
		private final String rest;

		private Target(String base, String name, String rest) {
			this.base = base;
			this.name = name;
			this.rest = rest;
		}

		static Target of(HttpServletRequest request) {
			String path = (String) request.getAttribute(HandlerMapping.PATH_WITHIN_HANDLER_MAPPING_ATTRIBUTE);
			if (path == null) {
				path = request.getPathInfo() != null ? request.getPathInfo() : request.getServletPath();
			}
			String base = "";
			String pattern = (String) request.getAttribute(HandlerMapping.BEST_MATCHING_PATTERN_ATTRIBUTE);
			if (pattern != null) {
				int wildcard = pattern.length();
				for (char c : new char[] { '*', '?', '{' }) {
					int i = pattern.indexOf(c);
					if (i >= 0 && i < wildcard) {
						wildcard = i;
					}
				}
				String fixed = pattern.substring(0, wildcard);
				fixed = fixed.substring(0, Math.max(0, fixed.lastIndexOf('/')));
				if (path.startsWith(fixed + "/")) {
					base = fixed;
				}
			}
			String remainder = path.substring(base.length());
			if (remainder.startsWith("/")) {
				remainder = remainder.substring(1);
			}
			int slash = remainder.indexOf('/');
			if (slash < 0) {
				return new Target(base, remainder, null);
			}
			return new Target(base, remainder.substring(0, slash), remainder.substring(slash));
		}

		/** The path of the application's URL: context, servlet mapping, base, name, slash. */
		String applicationPath(HttpServletRequest request) {
			return servletPrefix(request) + base + "/" + name + "/";
		}

		/** Context path and the servlet's mapping prefix (none for a servlet mapped at "/"). */
		static String servletPrefix(HttpServletRequest request) {
			return request.getContextPath() + (request.getPathInfo() == null ? "" : request.getServletPath());
		}
	}

	/** Vaadin's servlet, told where each application lives inside the view's path. */
	private static final class EmbeddedServlet extends AbstractApplicationServlet {

		private static final long serialVersionUID = 1L;

		private final transient ApplicationContext context;
		private final Class<? extends Application> applicationClass;
		private Boolean rootServesStatic;

		EmbeddedServlet(ApplicationContext context, Class<? extends Application> applicationClass) {
			this.context = context;
			this.applicationClass = applicationClass;
		}

		@Override
		protected Application getNewApplication(HttpServletRequest request) throws ServletException {
			Application application;
			try {
				application = BeanUtils.instantiateClass(applicationClass);
				context.getAutowireCapableBeanFactory().autowireBean(application);
			} catch (RuntimeException e) {
				throw new ServletException("Cannot create application " + applicationClass.getName(), e);
			}
			if (application instanceof IIxmeviaVaadinApplication) {
				((IIxmeviaVaadinApplication) application).setSessionId(Target.of(request).name);
			}
			return application;
		}

		@Override
		protected Class<? extends Application> getApplicationClass() {
			return applicationClass;
		}

		@Override
		protected URL getApplicationUrl(HttpServletRequest request) throws MalformedURLException {
			if (request instanceof StaticRequest) {
				return super.getApplicationUrl(request);
			}
			URL requestUrl = new URL(request.getRequestURL().toString());
			return new URL(requestUrl, Target.of(request).applicationPath(request));
		}

		@Override
		protected String getRequestPathInfo(HttpServletRequest request) {
			if (request instanceof StaticRequest) {
				return request.getPathInfo();
			}
			return Target.of(request).rest;
		}

		/**
		 * The context root when the web application serves "/VAADIN/*" itself (as the host does), else the
		 * view's own "VAADIN" path.
		 */
		@Override
		protected String getStaticFilesLocation(HttpServletRequest request) {
			if (rootServesStatic == null) {
				rootServesStatic = Boolean.FALSE;
				try {
					for (ServletRegistration registration : getServletContext().getServletRegistrations().values()) {
						if (registration.getMappings().contains("/" + STATIC_SEGMENT + "/*")) {
							rootServesStatic = Boolean.TRUE;
						}
					}
				} catch (UnsupportedOperationException e) {
					// the container does not tell its mappings: the view serves the files
				}
			}
			return rootServesStatic ? request.getContextPath() : Target.servletPrefix(request) + Target.of(request).base;
		}

		/** Makes the start page load the widget set and the window's theme from the static files location. */
		@Override
		protected void writeAjaxPage(HttpServletRequest request, HttpServletResponse response, Window window,
				Application application) throws IOException, ServletException {
			if (request.getAttribute(REQUEST_SHARED_WIDGETSET) == null) {
				String widgetset = getApplicationProperty("widgetset");
				request.setAttribute(REQUEST_SHARED_WIDGETSET, widgetset != null ? widgetset : DEFAULT_WIDGETSET);
			}
			String theme = window.getTheme() != null ? window.getTheme() : application.getTheme();
			if (theme != null && request.getParameter("theme") == null) {
				request.setAttribute(REQUEST_DEFAULT_THEME, theme);
			}
			super.writeAjaxPage(request, response, window, application);
		}
	}

	/** A request for a static file, shown to Vaadin's servlet as a request for "/VAADIN/..." in the context. */
	private static final class StaticRequest extends HttpServletRequestWrapper {

		private final String file;

		StaticRequest(HttpServletRequest request, String file) {
			super(request);
			this.file = "/" + STATIC_SEGMENT + file;
		}

		@Override
		public String getPathInfo() {
			return file;
		}

		@Override
		public String getServletPath() {
			return "";
		}

		@Override
		public String getRequestURI() {
			return getContextPath() + file;
		}
	}

	private static final class Config implements ServletConfig {

		private final String name;
		private final ServletContext servletContext;
		private final Map<String, String> parameters;

		Config(String name, ServletContext servletContext, Map<String, String> parameters) {
			this.name = name;
			this.servletContext = servletContext;
			this.parameters = parameters;
		}

		public String getServletName() {
			return name;
		}

		public ServletContext getServletContext() {
			return servletContext;
		}

		public String getInitParameter(String parameter) {
			return parameters.get(parameter);
		}

		public Enumeration<String> getInitParameterNames() {
			return Collections.enumeration(parameters.keySet());
		}
	}
}
