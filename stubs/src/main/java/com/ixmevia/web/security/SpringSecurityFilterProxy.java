/*
 * Stand-in for the host platform's class com.ixmevia.web.security.SpringSecurityFilterProxy: the host is not in this repository.
 */
package com.ixmevia.web.security;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * A servlet filter that hands each request to the Filter bean named by the init parameter "targetBeanName"
 * (default "springSecurityFilterChain") of the web application context; with no such bean the request passes on
 * unfiltered. The bean is looked up once, until {@link #resetFilter()}.
 */
public class SpringSecurityFilterProxy implements Filter {

	private static final Set<SpringSecurityFilterProxy> INSTANCES = new CopyOnWriteArraySet<SpringSecurityFilterProxy>();

	private FilterConfig config;
	private String targetBeanName = "springSecurityFilterChain";
	private volatile Filter delegate;
	private volatile boolean resolved;

	/** Makes every proxy look its filter bean up again, e.g. after the application context was refreshed. */
	public static void resetFilter() {
		for (SpringSecurityFilterProxy proxy : INSTANCES) {
			proxy.delegate = null;
			proxy.resolved = false;
		}
	}

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		this.config = filterConfig;
		if (filterConfig.getInitParameter("targetBeanName") != null) {
			targetBeanName = filterConfig.getInitParameter("targetBeanName");
		}
		INSTANCES.add(this);
	}

	private synchronized Filter delegate() throws ServletException {
		if (!resolved) {
			WebApplicationContext context = WebApplicationContextUtils.getWebApplicationContext(config.getServletContext());
			delegate = context != null && context.containsBean(targetBeanName) ? context.getBean(targetBeanName, Filter.class) : null;
			if (delegate != null) {
				delegate.init(config);
			}
			resolved = true;
		}
		return delegate;
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException,
			ServletException {
		Filter filter = delegate();
		if (filter == null) {
			chain.doFilter(request, response);
		} else {
			filter.doFilter(request, response, chain);
		}
	}

	@Override
	public void destroy() {
		INSTANCES.remove(this);
	}
}
