/*
 * Stand-in for the host platform's class com.ixmevia.interactions.portal.IContainerEventContext: the host is not in this repository.
 */
package com.ixmevia.interactions.portal;

/** The context a container callback runs in. */
public interface IContainerEventContext extends IPortalContext {
}
