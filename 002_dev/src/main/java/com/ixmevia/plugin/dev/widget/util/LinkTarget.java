/*
 * Maps four link targets to the strings written into the button's target property.
 */
package com.ixmevia.plugin.dev.widget.util;

public enum LinkTarget {

	TOP("_top"),
	
	SELF("_self"),
	
	PARENT("_parent"),
	
	BLANK("_blank");
	
	private final String value;

	private LinkTarget(final String v) {
		this.value = v;
	}
	
	public String value() {
		return value;
	}
	
	/**
	 * Matching is exact and case-sensitive; unknown or null input throws IllegalArgumentException.
	 */
	public static LinkTarget fromValue(final String v) {
		for (LinkTarget c: LinkTarget.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}
	
}
