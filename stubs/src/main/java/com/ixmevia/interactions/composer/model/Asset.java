/*
 * Stand-in for the host platform's class com.ixmevia.interactions.composer.model.Asset: the host is not in this repository.
 */
package com.ixmevia.interactions.composer.model;

import com.ixmevia.interactions.composer.IAsset;
import com.ixmevia.interactions.foundation.text.IMultilingualText;

/**
 * Static content: a text and a content type ("static" for plain text, or an icon name).
 */
public class Asset extends Element implements IAsset {

	private static final long serialVersionUID = 1L;

	private String contentType;
	private IMultilingualText text;

	public Asset(final String name, final String contentType, final IMultilingualText text) {
		super(name);
		this.contentType = contentType;
		this.text = text;
	}

	@Override
	public String getContentType() {
		return contentType;
	}

	@Override
	public IMultilingualText getText() {
		return text;
	}

}
