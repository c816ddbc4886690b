/*
 * Stand-in for the host platform's class com.ixmevia.interactions.composer.ICompositeElement: the host is not in this repository.
 */
package com.ixmevia.interactions.composer;

import com.ixmevia.interactions.composer.model.ContentStyle;

/**
 * An element that holds child elements.
 */
public interface ICompositeElement extends IElement {

	int getElementCount();

	IElement getElement(int index);

	IElement[] getElements();

	/** The content style, or null when none is set. */
	ContentStyle getContentStyle();
}
