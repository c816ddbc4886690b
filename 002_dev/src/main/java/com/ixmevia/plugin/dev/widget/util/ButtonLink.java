package com.ixmevia.plugin.dev.widget.util;

import com.ixmevia.interactions.composer.model.Button;
import com.ixmevia.interactions.composer.model.Element;
import com.ixmevia.interactions.foundation.text.MultilingualText;

import org.springframework.util.Assert;

/**
 * Util for rendering URL-based buttons. 
 * 
 *
 */
public class ButtonLink {
	
	private final String caption;
	private String url;
	private boolean readonly = false;
	private LinkTarget target;
	
	/**
	 * Creates a new ButtonLink with a caption and a URL. Parameters added with {@link #addParameter(String, String)}
	 * are appended to this URL.
	 * 
	 * @param caption The caption of the button
	 * @param url The URL to call when clicked. 
	 */
	public ButtonLink(final String caption, final String url) {
		// Both values are checked here, so a ButtonLink never holds a null caption or URL.
		Assert.notNull(caption, "Caption is mandatory");
		Assert.notNull(url, "Url is mandatory");
		
		this.url = url;
		this.caption = caption;
	}
	
	public void setReadOnly(final boolean readonly) {
		this.readonly = readonly;
	}
	
	/**
	 * Adds a parameter to the url by appending it. The key and value are appended as given, without encoding.
	 * 
	 * @param key The key to append
	 * @param value The value to append. If value is <code>null</code>, an empty string is appended.
	 */
	public void addParameter(final String key, final String value) {
		Assert.notNull(key, "Key is mandatory");
	
		// Only the first parameter gets "?" and later ones get "&". For example, "/x" with
		// ("a","1") and then ("b",null) becomes "/x?a=1&b=". Parameters keep call order.
		url += (url.indexOf("?") == -1 ? "?" : "&") + key + "=" + (value != null ? value : "");
	}
	
	/**
	 * Sets the target behavior for clicking the link.
	 * 
	 * @param target {@link LinkTarget} to set.  
	 */
	public void setTarget(final LinkTarget target) {
		this.target = target;
	}
	
	public Element asElement() {
		// Every button from this class has the element name "linkButton". The URL, with all
		// parameters added so far, becomes the button's action.
		final Button button = new Button("linkButton", new MultilingualText(caption));
		button.setReadonly(readonly);
		button.addPresentationStyle(PresentationStyleEnum.BUTTON_LINK.value());
		
		// The "target" property is only written when a target was set. Otherwise the client uses
		// its own default.
		if (target != null) {
			button.setProperty("target", target.value());
		}
		
		button.addAction(url);
		
		return button;
	}
}
