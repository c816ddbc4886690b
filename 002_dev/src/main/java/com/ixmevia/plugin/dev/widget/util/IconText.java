/*
 * Pairs a text with an Icon and turns them into an asset element named iconText, whose icon
 * identifier comes from the enum and which carries the icon presentation style.
 */
package com.ixmevia.plugin.dev.widget.util;

import com.ixmevia.interactions.composer.model.Asset;
import com.ixmevia.interactions.composer.model.Element;
import com.ixmevia.interactions.foundation.text.MultilingualText;

import org.springframework.util.Assert;

/**
 * A simple utility class for a text coupled with a static icon.
 * 
 *
 */
public class IconText {
	
	private final Icon icon;
	private final String text;
	
	/**
	 * Both arguments are checked with Assert, so a null text or icon fails here at construction
	 * rather than later in asElement.
	 */
	public IconText(final String text, final Icon icon) {
		Assert.notNull(text, "Unable to construct an IconText with no text");
		Assert.notNull(icon, "Unable to construct an IconText with no icon");
		
		this.icon = icon;
		this.text = text;
	}
	
	public Element asElement() {
		final Asset result = new Asset("iconText", icon.value(), new MultilingualText(text));
		result.addPresentationStyle(PresentationStyleEnum.ASSET_ICON.value());
	
		return result;
	}
}
