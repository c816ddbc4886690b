/*
 * Stand-in for the host platform's class com.ixmevia.web.ui.vaadin.component.ButtonLink: the host is not in this repository.
 */
package com.ixmevia.web.ui.vaadin.component;

import com.vaadin.terminal.ExternalResource;
import com.vaadin.ui.Label;

/**
 * A hyperlink that looks like a link-style button. The caption is markup (it may hold an icon image); the
 * link opens its resource in the given target window. Disabled, it shows the caption without a link.
 * Server side only: it paints as an XHTML label, so the default widget set shows it.
 */
public class ButtonLink extends Label {

	private static final long serialVersionUID = 1L;

	private String caption;
	private ExternalResource resource;
	private final String target;

	public ButtonLink(String caption, ExternalResource resource, String target) {
		super("", CONTENT_XHTML);
		this.caption = caption;
		this.resource = resource;
		this.target = target;
		addStyleName("aq-button-link");
		paintLink();
	}

	public ExternalResource getExternalResource() {
		return resource;
	}

	public void setExternalResource(ExternalResource resource) {
		this.resource = resource;
		paintLink();
	}

	public String getTarget() {
		return target;
	}

	/** The caption markup (not the whole link). */
	@Override
	public Object getValue() {
		return caption;
	}

	public void setValue(String caption) {
		this.caption = caption;
		paintLink();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		paintLink();
	}

	private void paintLink() {
		String text = caption == null ? "" : caption;
		StringBuilder html = new StringBuilder();
		if (isEnabled() && resource != null) {
			html.append("<a class=\"v-button-link\" href=\"").append(escape(resource.getURL())).append('"');
			if (target != null) {
				html.append(" target=\"").append(escape(target)).append('"');
			}
			html.append('>').append(text).append("</a>");
		} else {
			html.append("<span class=\"v-button-link v-disabled\">").append(text).append("</span>");
		}
		super.setValue(html.toString());
	}

	private static String escape(String value) {
		return value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
