/*
 * Stand-in for the host platform's class com.ixmevia.interactions.portal.ICallbackFunction: the host is not in this repository.
 */
package com.ixmevia.interactions.portal;

import com.ixmevia.interactions.composer.IElement;

/** Code a container expander registers for an element; the host runs it when the element raises an event. */
public interface ICallbackFunction {

	void handle(IElement element, IContainerEventContext context) throws Exception;
}
