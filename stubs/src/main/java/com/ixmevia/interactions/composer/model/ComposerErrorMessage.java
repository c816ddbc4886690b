/*
 * Stand-in for the host platform's class com.ixmevia.interactions.composer.model.ComposerErrorMessage: the host is not in this repository.
 */
package com.ixmevia.interactions.composer.model;

import com.ixmevia.interactions.composer.IMessage;
import com.ixmevia.interactions.foundation.text.IMultilingualText;

import java.io.Serializable;

/**
 * A message about an error met while composing, with the error itself.
 */
public class ComposerErrorMessage implements IMessage, Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;
	private final IMultilingualText text;
	private final Throwable cause;
	private final boolean blocking;

	public ComposerErrorMessage(final String name, final IMultilingualText text, final Throwable cause,
			final boolean blocking) {
		this.name = name;
		this.text = text;
		this.cause = cause;
		this.blocking = blocking;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public IMultilingualText getText() {
		return text;
	}

	public Throwable getCause() {
		return cause;
	}

	@Override
	public boolean isBlocking() {
		return blocking;
	}
}
