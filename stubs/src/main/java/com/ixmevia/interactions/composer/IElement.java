/*
 * Stand-in for the host platform's class com.ixmevia.interactions.composer.IElement: the host is not in this repository.
 */
package com.ixmevia.interactions.composer;

import com.ixmevia.interactions.composer.model.PresentationStyle;

/**
 * An element of a composed page: a named node of the element tree.
 */
public interface IElement {

	String getName();

	/** The key that tells this element instance apart within a page. */
	RuntimeKey getRuntimeKey();

	/** The composite this element was added to, or null for a root. */
	ICompositeElement getParent();

	Object getProperty(String name);

	String[] getPropertyKeys();

	/** Never null; empty when the element has no presentation style. */
	PresentationStyle[] getPresentationStyles();

	boolean hasPresentationStyle(PresentationStyle style);

	boolean isReadonly();

	/** Visits this element and, for composites, the elements below it. */
	void accept(IVisitor visitor);
}
