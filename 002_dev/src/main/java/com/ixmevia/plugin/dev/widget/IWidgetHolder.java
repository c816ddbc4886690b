package com.ixmevia.plugin.dev.widget;

/**
 * Base interface for objects associated with a widget, defining the required
 * {@link #getWidget()} method.
 */
public interface IWidgetHolder {

	/**
	 * Returns the widget that this object is associated with.
	 */
	IIxmeviaWidget getWidget();

}
