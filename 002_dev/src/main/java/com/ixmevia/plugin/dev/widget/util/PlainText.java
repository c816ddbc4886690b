/*
 * Wraps a text as a static asset element, optionally carrying one presentation style set through a
 * chaining setter.
 */
package com.ixmevia.plugin.dev.widget.util;

import com.ixmevia.interactions.composer.model.Asset;
import com.ixmevia.interactions.composer.model.Element;
import com.ixmevia.interactions.composer.model.PresentationStyle;
import com.ixmevia.interactions.foundation.text.MultilingualText;

import org.springframework.util.Assert;

/**
 * Simple utility for a plain asset text.
 * 
 *
 */
public class PlainText {
	
	private final String text;
	private PresentationStyle presentationStyle;
	
	public PlainText(final String text) {
		Assert.notNull(text, "Unable to construct an PlainText with no text");
		
		this.text = text;
	}
	
	public Element asElement() {
		final Asset result = new Asset("text", "static", new MultilingualText(text));
		
		// With no style set, the asset gets no presentation style at all.
		if (presentationStyle != null) {
			result.addPresentationStyle(presentationStyle);
		}
		
		return result;
	}

	/**
	 * Returns this for chaining; passing null removes a previously set style from elements built
	 * afterwards.
	 */
	public PlainText presentationStyle(final PresentationStyle presentationStyle) {
		this.presentationStyle  = presentationStyle;
		return this;
	}

}
