/*
 * Turns a container into a popup element. By default it is wrapped in a new container, named
 * popup_ plus the wrapped container's name, which gets the popup content style, a caption, an
 * optional size, optional modal or dialog styles and a leading close button. Callers configure the
 * popup through the chaining setters and then call asElement, which also changes the given
 * container in place.
 */
package com.ixmevia.plugin.dev.widget.util;

import com.ixmevia.interactions.composer.model.Button;
import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.foundation.text.MultilingualText;
import com.ixmevia.plugin.dev.widget.IIxmeviaWidget;

public class Popup {
	
	private static final int HEIHGT_FACTOR = 200;
	private static final int WIDTH_FACTOR = 250;
	
	private final Container container;
	private String customCaption;
	private boolean modal;
	private int width = -1;
	private int height = -1;
	private final String closeButtonName;
	private boolean wrap = true;
	private boolean dialog = false;

	public Popup(final Container container, final String closeButtonName) {
		this.container = container;
		this.closeButtonName = closeButtonName;
	}

	public Popup caption(final String customCaption) {
		this.customCaption = customCaption;
		return this;
	}
	
	public Popup modal() {
		modal = true;
		return this;
	}
	
	public Popup dialog() {
		dialog = true;
		return this;
	}
	
	/**
	 * Widget settings are multiplied by the factors above: a settings width of 2 and height of 3
	 * give size(500, 600).
	 */
	public Popup widgetSettings(final IIxmeviaWidget widget) {
		caption(widget.getDisplayName());
		size(widget.getSettings().getWidth()*WIDTH_FACTOR, widget.getSettings().getHeight() * HEIHGT_FACTOR);
		return this;
	}
	
	public Popup size(final int width, final int height) {
		this.width = width;
		this.height = height;
		return this;
	}
	
	public Popup dontWrap() {
		this.wrap = false;
		return this;
	}
	
	public Container asElement() {
		Container popup;
		
		if (!wrap) {
			popup = container;
		} else {
			popup = new Container("popup_" + container.getName());
			container.addPresentationStyle(PresentationStyleEnum.FULL_HEIGHT.value());
			container.addPresentationStyle(PresentationStyleEnum.FULL_WIDTH.value());
		}
		
		popup.setContentStyle(ContentStyleEnum.POPUP.value());
		if(customCaption != null) {
			popup.setDisplayText(new MultilingualText(customCaption));	
		} else {
			// Without a custom caption, the wrapped container's own display text is copied. This
			// must run before that text is cleared further down.
			popup.setDisplayText(container.getDisplayText());
		}
		
		// Height is written only together with width, so size(-1, 300) sets neither property.
		if(width > -1) {
			popup.setProperty("width", width);
			popup.setProperty("height", height);
		}
		
		if(modal) {
			popup.addPresentationStyle(PresentationStyleEnum.POPUP_MODAL.value());
		}
		
		if(dialog) {
			popup.addPresentationStyle(PresentationStyleEnum.POPUP_DIALOG.value());
		}
		
		final Button close = new Button(closeButtonName, new MultilingualText("Close"));
		close.setPresentationStyle(PresentationStyleEnum.BUTTON_POPUPCLOSE.value());
		
		// Inserted at index 0 so that the close button comes before the wrapped container, or
		// before the existing children when not wrapping.
		popup.insertElement(0, close);
		
		if (wrap) {		
			container.setDisplayText(null);
			popup.addElement(container);
		}
		
		return popup;
	}
}
