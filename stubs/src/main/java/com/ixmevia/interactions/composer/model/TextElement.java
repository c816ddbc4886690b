/*
 * Stand-in for the host platform's class com.ixmevia.interactions.composer.model.TextElement: the host is not in this repository.
 */
package com.ixmevia.interactions.composer.model;

import java.io.Serializable;

/**
 * A part of a {@link TextItem}.
 */
public abstract class TextElement implements Serializable {

	private static final long serialVersionUID = 1L;
}
