/*
 * Builds a static notification asset from a text, captioned with the display name of the widget
 * that raises it.
 */
package com.ixmevia.plugin.dev.widget.util;

import com.ixmevia.interactions.composer.model.Asset;
import com.ixmevia.interactions.composer.model.Element;
import com.ixmevia.interactions.foundation.text.MultilingualText;
import com.ixmevia.plugin.dev.widget.IIxmeviaWidget;

import org.springframework.util.Assert;

/**
 * Helper class to show notifications for widgets.
 * 
 *
 */
public class NotificationText {

	private final String caption;
	private final String text;
	
	public NotificationText(final IIxmeviaWidget source, final String text) {
		Assert.notNull(source, "Unable to create a notification text with no source widget");
		Assert.notNull(text, "Unable to create a notification text with no text");
		
		// The display name is read once here, so the element shows the name the widget had at
		// construction, not at asElement time.
		caption = source.getDisplayName();
		this.text = text;
	}
	
	public Element asElement() {
		final Asset result = new Asset("message", "static", new MultilingualText(text));
		result.setPresentationStyle(PresentationStyleEnum.ASSET_NOTIFICATION.value());
		result.setProperty("caption", caption);
		
		return result;
	}

}
