/*
 * Stand-in for the host platform's class com.ixmevia.interactions.composer.model.RendererProperty: the host is not in this repository.
 */
package com.ixmevia.interactions.composer.model;

import java.io.Serializable;

/**
 * A value handed to the renderer as an element property (a string, a boolean or a number).
 */
public class RendererProperty implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Object value;

	public RendererProperty(final String value) {
		this.value = value;
	}

	public RendererProperty(final boolean value) {
		this.value = Boolean.valueOf(value);
	}

	public RendererProperty(final int value) {
		this.value = Integer.valueOf(value);
	}

	public Object getValue() {
		return value;
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
