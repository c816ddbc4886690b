/*
 * Lists the presentation style names used on elements. Each name is resolved once through
 * PresentationStyle.valueOf when the enum is initialised. A reverse lookup maps a name back to its
 * constant.
 */
package com.ixmevia.plugin.dev.widget.util;

import com.ixmevia.interactions.composer.model.PresentationStyle;

public enum PresentationStyleEnum {
	
	FIELD_MEMO("memo"),
	FIELD_PASSWORD("password"),
	FULL_WIDTH("aq-full-width"),
	FULL_HEIGHT("aq-full-height"),
	UNDEFINED_SIZE("aq-undefined-size"),
	ALIGN_RIGHT("aq-align-right"),
	MARGIN("aq-margin"),
	MARGIN_TOP("aq-margin-top"),
	MARGIN_RIGHT("aq-margin-right"),
	MARGIN_BOTTOM("aq-margin-bottom"),
	MARGIN_LEFT("aq-margin-left"),
	HEADER1("aq-header1"),
	HEADER2("aq-header2"),
	ASSET_ICON("aq-icon"),
	ASSET_NOTIFICATION("aq-notification"),
	BUTTON_POPUPCLOSE("aq-popup-close"),
	BUTTON_LINK("aq-link"),
	BUTTON_TOGGLE_TOOLBAR("aq-toggle-toolbar"),
	FIELD_FILEUPLOAD("aq-field-upload"),
	FIELD_LONGLIST("aq-field-list"),
	FIELD_VERTICAL("aq-field-vertical"),
	FIELD_LONGFIELD("aq-field-long"),
	FIELD_DOMAIN("aq-field-domain"),
	/**
	 * Shares the name aq-icon with ASSET_ICON, so both constants carry the same style name.
	 */
	ELEMENT_ICON("aq-icon"),
	ELEMENT_SELECTED("aq-selected"),
	ELEMENT_HIGLIGHT("aq-highlight"),
	ELEMENT_HIDDEN("aq-hidden"),
	HORIZONTAL("aq-container-horizontal"),
	REORDABLE("aq-container-reordable"),
	POPUP_MODAL("aq-popup-modal"),
	POPUP_DIALOG("aq-popup-dialog"),
	POPUP_CONTENT("aq-popup-content"),
	ELEMENT_ACTIVE("aq-active"),
	TREENODE_ENTITY("aq-treenode-entity"),
	TREENODE_INSTANCE("aq-treenode-instance"),
	PAGE_DASHBOARD("dashboard"),
	PAGE_SESSIONTOOLS("sessionTools"),
	TREE_SELECT_PROJECT("aq-tree-select-project"),
	PROFILE_EXPLORER_DETAILS("aq-profile-explorer-details"),
	INSTALLED_PLUGINS_TABLE("aq-installed-plugins-table"),
	PAGE_EXPLORER_SEARCH_FIELD("aq-page-explorer-search-field"),
	TABLE_PUBLISHER_CLIENT("aq-table-publisherclient"),
	TABLE_NEW("aq-table-new"),
	WIDGET_DESCRIPTION("aq-widget-description"),
	ACTIVE_SESSION_TEXT("aq-active-session");
	
	private final PresentationStyle value;

	private PresentationStyleEnum(String v) {
		value = PresentationStyle.valueOf(v);
	}
	
	public PresentationStyle value() {
		return this.value;
	}

	/**
	 * Scans in declaration order and returns the first match, so fromValue("aq-icon") yields
	 * ASSET_ICON, never ELEMENT_ICON. A name that is not listed throws IllegalArgumentException.
	 */
	public static PresentationStyleEnum fromValue(String v) {
		for (PresentationStyleEnum c: PresentationStyleEnum.values()) {
			if (c.value.getName().equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}
}
