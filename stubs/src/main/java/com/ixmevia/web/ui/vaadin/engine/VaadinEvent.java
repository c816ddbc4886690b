/*
 * Stand-in for the host platform's class com.ixmevia.web.ui.vaadin.engine.VaadinEvent: the host is not in this repository.
 */
package com.ixmevia.web.ui.vaadin.engine;

import com.ixmevia.interactions.composer.RuntimeKey;
import com.ixmevia.interactions.portal.PortalEvent;

/**
 * One user action in a Vaadin rendering: the key of the element acted on and the portal event the
 * controllers fill with the page's values.
 */
public class VaadinEvent {

	private final RuntimeKey runtimeKey;
	private final PortalEvent portalEvent;

	public VaadinEvent(RuntimeKey runtimeKey, PortalEvent portalEvent) {
		this.runtimeKey = runtimeKey;
		this.portalEvent = portalEvent;
	}

	public RuntimeKey getRuntimeKey() {
		return runtimeKey;
	}

	public PortalEvent getPortalEvent() {
		return portalEvent;
	}
}
