/*
 * Renders a button element as a link whose URL is the button's first action, opened in the window
 * named by the "target" property or, failing that, "_blank". The caption is the button text in the
 * current language, prefixed with an img tag when one of the element's presentation styles starts
 * with ICON_. update recomputes URL and caption and pushes each to the link only when it differs,
 * read-only state disables the link, and fillEvent adds nothing to events.
 */
package com.ixmevia.plugin.dev.controller.vaadin.controller;

import com.ixmevia.interactions.composer.IButton;
import com.ixmevia.interactions.composer.IElement;
import com.ixmevia.interactions.composer.model.PresentationStyle;
import com.ixmevia.interactions.foundation.utility.EqualsUtil;
import com.ixmevia.web.ui.vaadin.component.ButtonLink;
import com.ixmevia.web.ui.vaadin.controller.impl.AbstractController;
import com.ixmevia.web.ui.vaadin.engine.IVaadinEngine;
import com.ixmevia.web.ui.vaadin.engine.VaadinEvent;
import com.vaadin.terminal.ExternalResource;

/**
 * Renders a button as hyperlink.
 *
 */
public class LinkButtonController extends AbstractController {
	
	/** the button link */
	private final ButtonLink link;

	/**
	 * @param engine the engine
	 *  @param button the button
	 */
	public LinkButtonController(final IVaadinEngine engine, final IButton button) {
		super(engine, button);
		// The button must carry at least one action; with an empty action array this index access
		// throws.
		ExternalResource resource = new ExternalResource(button.getActions()[0]);
		String caption = getCaption(button);

		String target;
		if (button.getProperty("target") != null) {
			target = (String) button.getProperty("target");
		} else {
			// "_blank" applies whenever the button has no target property, so by default the link
			// opens a new browser window.
			target = "_blank";
		}

		link = new ButtonLink(caption, resource, target);
		if (isInCell()) {
			link.addStyleName("v-button-small");
		}

		link.setSizeUndefined();
		super.setComponent(link);
	}

	/**
	 * Gets the caption of the button in the current language, with its icon if one was declared
	 * 
	 * @return the caption
	 */
	private String getCaption(final IButton button) {
		String caption = button.getCaption().getValue(
				getCurrentLanguage().getCode());

		ExternalResource icon = getIcon();
		if (icon != null) {
			// The icon's img tag goes before the text, e.g. caption "Save" becomes "<img
			// class='v-icon' src='URL' />Save".
			caption = "<img class='v-icon' src='" + icon.getURL() + "' />"
					+ caption;
		}
		return caption;
	}

	/**
	 * Gets an icon for this button
	 * 
	 * @return the icon or null if none was declared
	 */
	private ExternalResource getIcon() {
		String iconName = null;
		// The first style whose name starts with ICON_ wins; later icon styles are ignored because
		// of the break.
		for (PresentationStyle style : getElement()
				.getPresentationStyles()) {
			if (style.getName().startsWith("ICON_")) {
				// Cutting the five characters of "ICON_" leaves the icon name, e.g. "ICON_save"
				// gives "save".
				iconName = style.getName().substring(5);
				break;
			}
		}

		if (iconName == null) {
			return null;
		}

		String key = getEngine().getContext().getPluginManager()
				.getWebResourcesCacheKey();
		// The cache key is joined in directly and the icon name fills %s, so key "k" and icon
		// "save" give "../web-resources/k/images/icons/save", which the URL builder then turns
		// into the final address.
		String path = String.format("../web-resources/" + key + "/images/icons/%s",
				iconName);
		String iconUrl = getEngine().getContext().getUrlBuilder()
				.createUrl(path);
		ExternalResource icon = new ExternalResource(iconUrl);
		return icon;
	}

	/**
	 * {@inheritDoc}
	 */
	public void update(final IElement element) {
		IButton button = (IButton) element;

		ExternalResource externalResource = new ExternalResource(button
				.getActions()[0]);
		// Only a changed URL is pushed, so an unchanged button leaves the link untouched.
		if (!externalResource.getURL().equals(
				link.getExternalResource().getURL())) {
			link.setExternalResource(externalResource);
		}

		String newCaption = getCaption(button);
		if (!EqualsUtil.equals(newCaption, link.getValue())) {
			link.setValue(newCaption);
		}

		// The superclass update runs after the link has been refreshed.
		super.update(element);
	}

	/**
	 * {@inheritDoc}
	 */
	protected void updateReadOnly(final boolean readOnly) {
		link.setEnabled(!readOnly);
		super.updateReadOnly(readOnly);
	}

	/**
	 * {@inheritDoc}
	 */
	public void fillEvent(final VaadinEvent event) {
		// nothing to do
	}
}
