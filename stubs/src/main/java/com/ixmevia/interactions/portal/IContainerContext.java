/*
 * Stand-in for the host platform's class com.ixmevia.interactions.portal.IContainerContext: the host is not in this repository.
 */
package com.ixmevia.interactions.portal;

import com.ixmevia.interactions.composer.IElement;

/** The context a container expander composes in. */
public interface IContainerContext extends IPortalContext {

	/** The name of the container being expanded. */
	String getContainerName();

	/** The raw text of a parameter of the container definition, null when not given. */
	String getParameter(String name);

	ITypedParameters getParameters();

	IElementComposer getElementComposer();

	IMaskManager getMaskManager();

	/** Runs the callback when the element raises an event; an element may have several callbacks. */
	void registerCallback(IElement element, ICallbackFunction callback, InvocationType type);
}
