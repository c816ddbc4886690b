/*
 * Stand-in for the host platform's class com.ixmevia.web.ui.PageWard: the host is not in this repository.
 */
package com.ixmevia.web.ui;

import com.ixmevia.interactions.portal.ApplicationID;

import java.io.Serializable;

import javax.servlet.http.HttpSession;

/**
 * Per HTTP session ward of one Ixmevia session's pages, kept as HTTP session attribute per application and
 * session id, so the same ward comes back for every page rendered for that session in that HTTP session.
 */
public class PageWard implements Serializable {

	private static final long serialVersionUID = 1L;
	private static final String ATTRIBUTE_PREFIX = PageWard.class.getName() + ":";

	private final String applicationId;
	private final String sessionId;

	private PageWard(String applicationId, String sessionId) {
		this.applicationId = applicationId;
		this.sessionId = sessionId;
	}

	/**
	 * Returns the ward kept in the HTTP session for the application and session id, creating and storing it
	 * on first use.
	 */
	public static PageWard acquire(HttpSession httpSession, ApplicationID applicationId, String sessionId) {
		String appId = String.valueOf(applicationId);
		String attribute = ATTRIBUTE_PREFIX + appId + ":" + sessionId;
		synchronized (httpSession) {
			PageWard ward = (PageWard) httpSession.getAttribute(attribute);
			if (ward == null) {
				ward = new PageWard(appId, sessionId);
				httpSession.setAttribute(attribute, ward);
			}
			return ward;
		}
	}

	public String getApplicationId() {
		return applicationId;
	}

	public String getSessionId() {
		return sessionId;
	}
}
