/*
 * Contract for dashboard widgets: initializeState builds the state object, composeContainer
 * renders it, and handleEvent applies user actions to that state.
 */
package com.ixmevia.plugin.dev.widget;

import com.ixmevia.interactions.composer.model.Container;

/**
 * Base interface for ixmevia-platform dashboard widgets.
 */
public interface IIxmeviaWidget {

	void handleEvent(IWidgetContext context, IWidgetState state, IWidgetEvent event);

	Container composeContainer(IWidgetContext context, IWidgetState state);

	IWidgetState initializeState(IWidgetContext context);

	String getDisplayName();

	WidgetSettings getSettings();

}
