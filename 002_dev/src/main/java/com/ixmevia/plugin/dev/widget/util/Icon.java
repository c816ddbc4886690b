/*
 * Names a fixed set of status icons, each mapped to the string identifier that assets use.
 */
package com.ixmevia.plugin.dev.widget.util;

public enum Icon {
	GOOD("good"),
	FATAL("fatal"),
	ERROR("error"),
	WARNING("warning"),
	DEPRECATION("deprecation");
	
	private final String value;

	private Icon(String v) {
		value = v;
	}
	
	public String value() {
		return value;
	}
	
}
