/*
 * Stand-in for the host platform's class com.ixmevia.interactions.composer.IContainer: the host is not in this repository.
 */
package com.ixmevia.interactions.composer;

import com.ixmevia.interactions.foundation.text.IMultilingualText;

/**
 * A composite element with a display text.
 */
public interface IContainer extends ICompositeElement {

	IMultilingualText getDisplayText();
}
