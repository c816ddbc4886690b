/*
 * Stand-in for the host platform's class com.ixmevia.interactions.composer.model.TextNode: the host is not in this repository.
 */
package com.ixmevia.interactions.composer.model;

/**
 * A plain text part of a {@link TextItem}.
 */
public class TextNode extends TextElement {

	private static final long serialVersionUID = 1L;

	private final String text;

	public TextNode(final String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	@Override
	public String toString() {
		return text;
	}
}
