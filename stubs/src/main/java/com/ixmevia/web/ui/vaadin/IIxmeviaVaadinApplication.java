/*
 * Stand-in for the host platform's class com.ixmevia.web.ui.vaadin.IIxmeviaVaadinApplication: the host is not in this repository.
 */
package com.ixmevia.web.ui.vaadin;

/**
 * A Vaadin application run by {@link HttpVaadinView}: before the application starts, the view hands it the
 * name it was requested under (the URL segment after the view's path, e.g. "dashboard" or "sessionTools-42").
 */
public interface IIxmeviaVaadinApplication {

	void setSessionId(String sessionId);
}
