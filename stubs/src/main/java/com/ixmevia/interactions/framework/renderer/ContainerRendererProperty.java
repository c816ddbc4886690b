/*
 * Stand-in for the host platform's class com.ixmevia.interactions.framework.renderer.ContainerRendererProperty: the host is not in this repository.
 */
package com.ixmevia.interactions.framework.renderer;

import java.io.Serializable;

/**
 * A container property for the renderer whose value is set after creation (e.g. the source URL of
 * a frame).
 */
public class ContainerRendererProperty implements Serializable {

	private static final long serialVersionUID = 1L;

	private String property;

	public String getProperty() {
		return property;
	}

	public void setProperty(final String property) {
		this.property = property;
	}

	@Override
	public String toString() {
		return String.valueOf(property);
	}
}
