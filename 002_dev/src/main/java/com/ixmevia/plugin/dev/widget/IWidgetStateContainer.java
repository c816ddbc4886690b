package com.ixmevia.plugin.dev.widget;

public interface IWidgetStateContainer extends IWidgetState {

	/**
	 * Looks up the state of a child widget by its name within this container.
	 */
	IWidgetState getState(String widgetName);

}
