/*
 * Stand-in for the host platform's class com.ixmevia.interactions.composer.model.FailedElement: the host is not in this repository.
 */
package com.ixmevia.interactions.composer.model;

import com.ixmevia.interactions.composer.ElementType;
import com.ixmevia.interactions.foundation.text.MultilingualText;

/**
 * Stands in the tree for an element whose composition failed: a container named like the element
 * it replaces, holding one text asset ("error") that tells the failure.
 */
public class FailedElement extends Container {

	private static final long serialVersionUID = 1L;

	private final Throwable error;
	private final ElementType elementType;

	public FailedElement(final Throwable error, final String name, final ElementType elementType) {
		super(name);
		this.error = error;
		this.elementType = elementType;
		addElement(new Asset("error", "static", new MultilingualText("Failed to compose " + name + ": " + error)));
	}

	/** The failure that kept the element from being composed. */
	public Throwable getError() {
		return error;
	}

	/** The kind of element that failed. */
	public ElementType getElementType() {
		return elementType;
	}
}
