/*
 * Serializable state of a container widget: two maps keyed by child widget id, one for each
 * child's own state and one for the content last composed for it, plus an error slot that
 * handleEvent resets before each dispatch. Lookups for unknown ids return null.
 */
package com.ixmevia.plugin.dev.widget.container;

import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.plugin.dev.widget.IWidgetState;

import java.util.HashMap;

public class AbstractWidgetContainerState implements IWidgetState {

	private static final long serialVersionUID = 1L;

	private final HashMap<String, IWidgetState> widgetStates = new HashMap<>(16);
	private final HashMap<String, Container> widgetContainers = new HashMap<>(16);
	private Exception error;

	public void setState(final String widgetId, final IWidgetState state) {
		widgetStates.put(widgetId, state);
	}

	public IWidgetState getState(final String widgetId) {
		return widgetStates.get(widgetId);
	}

	public void setWidgetContent(final String widgetId, final Container container) {
		widgetContainers.put(widgetId, container);
	}

	public Container getWidgetContent(final String widgetId) {
		return widgetContainers.get(widgetId);
	}

	public Exception getError() {
		return error;
	}

	public void setError(final Exception error) {
		this.error = error;
	}

}
