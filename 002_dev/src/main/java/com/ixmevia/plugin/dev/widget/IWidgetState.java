package com.ixmevia.plugin.dev.widget;

import java.io.Serializable;

/**
 * Indicates the ability of a widget to contain state.
 */
public interface IWidgetState extends Serializable {
	// intentionally left blank.
}
