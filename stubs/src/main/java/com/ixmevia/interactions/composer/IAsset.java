/*
 * Stand-in for the host platform's class com.ixmevia.interactions.composer.IAsset: the host is not in this repository.
 */
package com.ixmevia.interactions.composer;

import com.ixmevia.interactions.foundation.text.IMultilingualText;

/**
 * A static piece of content: a text, possibly with an icon (the content type).
 */
public interface IAsset extends IElement {

	IMultilingualText getText();

	/** For example "static" for plain text, or the name of an icon. */
	String getContentType();
}
