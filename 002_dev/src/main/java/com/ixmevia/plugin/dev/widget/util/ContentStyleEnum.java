package com.ixmevia.plugin.dev.widget.util;

import com.ixmevia.interactions.composer.model.ContentStyle;

public enum ContentStyleEnum {

	/** 
	 * Placed on containers to have the content rendered as a popup when a client renders the model. 
	 * 
	 */
	POPUP("aq-popup"),

	/**
	 * Placed on containers to have the content rendered in an iframe. The URL to call is set with the "url" property.
	 * 
	 */
	IFRAME("aq-iframe"),

	/**
	 * When set on a container, only the content is rendered and additional compontes around it are ommitted.
	 * 
	 */
	LAYOUT("aq-layout"),

	/**
	 * A splitpanel is placed on a conainer to mark that elements below are split into panels horizontally.
	 * 
	 * @see PresentationStyleEnum#FULL_HEIGHT
	 * @see PresentationStyleEnum#FULL_WIDTH
	 */
	SPLIT_PANEL("aq-splitpanel"),
	
	/**
	 * Used on containers to have them display as a tree node in clients.
	 * 
	 */
	TREENODE("aq-treenode"),
	
	/**
	 * Placed on containers to ask the client to layout the content as tabs. 
	 * 
	 * @see #TAB
	 * @see #LAZY_TABCONTAINER
	 */
	TABCONTAINER("aq-tab-container"),
	
	/**
	 * Placed on containers to ask the client to layout the content as tabs, with only the first tab being rendered. 
	 * 
	 * @see #TAB
	 * @see #TABCONTAINER
	 */
	LAZY_TABCONTAINER("aq-tab-container-lazy"),
	
	/**
	 * Used with the {@link #TABCONTAINER} content style to mark individual tabs in the model.
	 * @see #TABCONTAINER
	 * @see #LAZY_TABCONTAINER
	 */
	TAB("aq-tab"),

	/**
	 * If set on a container element, the general layout engine is told to to render the content within a styled 'box'.
	 */
	PANEL("aq-panel"),
	
	/**
	 * When rendered in the ixmevia client-directive, all content without this ContentStyle is ignored. 
	 * Widgets should place their content here by default.
	 */
	WIDGET("aq-widget"),
	
	/**
	 * Placed on containers in the "session" namespace to render a session selector on it.
	 * 
	 */
	SESSION_SELECTOR("aq-session-selector"), 
	
	/**
	 * Placed on containers in the "customElements" namespace to allow for them to be rendered like HTML. 
	 * 
	 */
	HTML_CONTENT("HTML-content");

	/**
	 * Code can compare the returned ContentStyle by identity, because the same instance is handed
	 * out on every call.
	 */
	private final ContentStyle value;

	/**
	 * Each constant's ContentStyle is resolved once, when the enum class loads.
	 */
	private ContentStyleEnum(String v) {
		this.value = ContentStyle.valueOf(v);
	}
	
	public ContentStyle value() {
		return value;
	}
	

	/**
	 * Matches on the ContentStyle name, such as "aq-popup", not on the constant name. For example,
	 * "POPUP" does not match.
	 */
	public static ContentStyleEnum fromValue(String v) {
		for (ContentStyleEnum c: ContentStyleEnum.values()) {
			if (c.value.getName().equals(v)) {
				return c;
			}
		}
		
		// An unknown or null value throws instead of returning null. The message is the value
		// itself.
		throw new IllegalArgumentException(v);
	}
	
}
