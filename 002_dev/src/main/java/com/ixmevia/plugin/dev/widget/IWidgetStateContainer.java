package com.ixmevia.plugin.dev.widget;

import java.util.Set;

public interface IWidgetStateContainer extends IWidgetState {

	/**
	 * Looks up the state of a child widget by its name within this container.
	 */
	IWidgetState getState(String widgetName);

	/**
	 * Keeps the state of a child widget under its name within this container.
	 */
	void setState(String widgetName, IWidgetState state);

	/**
	 * The names of the child widgets that have a state in this container.
	 */
	Set<String> getWidgetNames();

}
