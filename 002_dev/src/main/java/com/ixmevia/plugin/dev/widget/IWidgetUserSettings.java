package com.ixmevia.plugin.dev.widget;

/**
 * User settings available to widgets.
 * 
 */
public interface IWidgetUserSettings {

	/**
	 * Reset the bound user settings.
	 */
	void clear();

	/**
	 * Return the requested value from the bound user settings.
	 */
	Object getValue(String key);

	/**
	 * Set a value in the bound user settings.
	 */
	void setValue(String key, Object value);

}
