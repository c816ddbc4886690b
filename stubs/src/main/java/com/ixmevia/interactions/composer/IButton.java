/*
 * Stand-in for the host platform's class com.ixmevia.interactions.composer.IButton: the host is not in this repository.
 */
package com.ixmevia.interactions.composer;

import com.ixmevia.interactions.foundation.text.IMultilingualText;

/**
 * A button element.
 */
public interface IButton extends IElement {

	IMultilingualText getCaption();

	/** Never null; empty when the button has no action. */
	String[] getActions();

	/** The name of the event the button raises, or null. */
	String getEventName();

	/** Whether pressing the button asks for a refresh of the page. */
	boolean isRefresh();
}
