/*
 * Stand-in for the host platform's class com.ixmevia.interactions.portal.model.session.PortalMessageBus: the host is not in this repository.
 */
package com.ixmevia.interactions.portal.model.session;

/** Carries messages between the sessions of one user interface; the stand-in's sessions post none. */
public class PortalMessageBus {
}
