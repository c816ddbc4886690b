/*
 * Stand-in for the host platform's class com.ixmevia.interactions.composer.IMessage: the host is not in this repository.
 */
package com.ixmevia.interactions.composer;

import com.ixmevia.interactions.foundation.text.IMultilingualText;

/**
 * A message shown with a composed page.
 */
public interface IMessage {

	/** An identifying name of the message, or null. */
	String getName();

	IMultilingualText getText();

	boolean isBlocking();
}
