/*
 * Stand-in for the host platform's class com.ixmevia.web.ui.vaadin.VaadinUISettings: the host is not in this repository.
 */
package com.ixmevia.web.ui.vaadin;

import java.io.Serializable;

/**
 * Bean with the settings of the Vaadin user interfaces: how long error notifications stay (milliseconds,
 * -1 = until the user clicks them away).
 */
public class VaadinUISettings implements Serializable {

	private static final long serialVersionUID = 1L;

	private int errorNotificationDelay = -1;

	public int getErrorNotificationDelay() {
		return errorNotificationDelay;
	}

	public void setErrorNotificationDelay(int errorNotificationDelay) {
		this.errorNotificationDelay = errorNotificationDelay;
	}
}
