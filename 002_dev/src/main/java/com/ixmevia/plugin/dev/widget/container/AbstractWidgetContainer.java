/*
 * Groups child widgets into one container widget and routes user actions to the right child.
 * Children are registered with addWidget under generated ids. initializeState builds a state
 * object holding each child's state under the same id, and composeWidget renders a child and
 * records the result in that state. handleEvent then finds which recorded child content contains
 * the fired element and forwards the event, wrapped so the child sees only its own action and
 * fields. A child therefore receives events only after it has been composed at least once.
 */
package com.ixmevia.plugin.dev.widget.container;

import com.ixmevia.interactions.composer.ElementType;
import com.ixmevia.interactions.composer.IElement;
import com.ixmevia.interactions.composer.IField;
import com.ixmevia.interactions.composer.RuntimeKey;
import com.ixmevia.interactions.composer.exception.UnknownKeyException;
import com.ixmevia.interactions.composer.model.ComposerErrorMessage;
import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.composer.model.ContentStyle;
import com.ixmevia.interactions.composer.model.Element;
import com.ixmevia.interactions.composer.model.FailedElement;
import com.ixmevia.interactions.foundation.exception.AppException;
import com.ixmevia.interactions.foundation.text.MultilingualText;
import com.ixmevia.plugin.dev.widget.AbstractIxmeviaWidget;
import com.ixmevia.plugin.dev.widget.IIxmeviaWidget;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.IWidgetEvent;
import com.ixmevia.plugin.dev.widget.IWidgetState;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for container widgets.
 */
public abstract class AbstractWidgetContainer extends AbstractIxmeviaWidget {

	private static final Logger LOG = LoggerFactory.getLogger(AbstractWidgetContainer.class);

	/**
	 * LinkedHashMap keeps insertion order, so children are initialised and searched for events in
	 * the order they were added.
	 */
	private final Map<String, IIxmeviaWidget> widgets = new LinkedHashMap<>();
	private final String displayName;
	private ContentStyle contentStyle;

	public AbstractWidgetContainer(final String displayName) {
		this.displayName = displayName;
	}

	public void addWidget(final IIxmeviaWidget widget) {
		// Ids come from the current count: the first widget is "widget0", the second "widget1".
		// Adding the same widget twice registers it under two ids.
		final String widgetId = "widget" + widgets.size();
		widgets.put(widgetId, widget);
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setWidgetsContentStyle(final ContentStyle contentStyle) {
		this.contentStyle = contentStyle;
	}

	@Override
	public void handleEvent(final IWidgetContext context, final IWidgetState baseState, final IWidgetEvent event)
	        throws AppException {
		final AbstractWidgetContainerState state = (AbstractWidgetContainerState) baseState;

		if (event.getAction() == null)
			return;
		final RuntimeKey firedElementId = event.getAction().getRuntimeKey();

		// Clears any error left from the previous event before dispatching.
		state.setError(null);
		for (final String widgetId : widgets.keySet()) {
			final Container widgetContent = state.getWidgetContent(widgetId);
			// A child with no recorded content was never composed and cannot have produced the
			// action.
			if (widgetContent == null) {
				continue;
			}

			IElement firedElement = null;
			try {
				// getElement may throw UnknownKeyException or return null when the key is not in
				// this child's content; both lead to trying the next child.
				firedElement = widgetContent.getElement(firedElementId);
			} catch (final UnknownKeyException e) {
			}

			if (firedElement == null) {
				continue;
			}

			final IWidgetState widgetState = state.getState(widgetId);
			widgets.get(widgetId).handleEvent(context, widgetState, new WrappedEvent(widgetContent, event));
			// Only the first child whose content contains the element handles the event.
			break;
		}
	}

	protected void initChildWidgetsState(final AbstractWidgetContainerState state, final IWidgetContext context)
	        throws AppException {
		// Each child's state is stored under the child's own id, which is how composeWidget and
		// handleEvent find it later.
		for (final String widgetId : getWidgets().keySet()) {
			final IWidgetState widgetState = getWidgets().get(widgetId).initializeState(context);
			state.setState(widgetId, widgetState);
		}
	}

	public IWidgetState initializeState(final IWidgetContext context) throws AppException {
		final AbstractWidgetContainerState state = new AbstractWidgetContainerState();
		initChildWidgetsState(state, context);
		return state;
	}

	protected Container composeWidget(final String widgetId, final IIxmeviaWidget widget, final IWidgetContext context,
	        final AbstractWidgetContainerState state) {
		IWidgetState widgetState;
		widgetState = state.getState(widgetId);

		Element element;
		try {
			// The child's container gets the child's display name as its title and, if one is set,
			// the shared content style.
			element = widget.composeContainer(context, widgetState);
			((Container) element).setDisplayText(new MultilingualText(widget.getDisplayName()));
			if (contentStyle != null) {
				((Container) element).setContentStyle(contentStyle);
			}
		} catch (final Exception e) {
			// A failing child is replaced by a failure element and logged, so one broken widget
			// does not stop the others from rendering.
			element = new FailedElement(e, widgetId, ElementType.CONTAINER);
			LOG.error("Error wile expanding widget: " + widget.getDisplayName(), e);
		}

		// Stored so that later events can be matched against what was actually shown for this
		// child.
		state.setWidgetContent(widgetId, (Container) element);
		return (Container) element;
	}

	protected ComposerErrorMessage createErrorMessage(final Throwable error) {
		// Prefers the innermost cause's message: a wrapper "Save failed" around an IOException
		// "Disk full" yields "Disk full". If the root has no message, the outer error's message is
		// used, which may still be null.
		String message = getRootCause(error).getMessage();
		if (message == null) {
			message = error.getMessage();
		}

		return new ComposerErrorMessage(null, new MultilingualText(message), error, false);
	}

	/**
	 * Returns the root cause of the given thrown Throwable. If the parameter
	 * has not been caused by another exception then the param itself is
	 * returned.
	 *
	 * @param error
	 *            the error that is showing
	 *
	 * @return rootcause error
	 */
	protected Throwable getRootCause(final Throwable error) {
		Throwable root = error;
		while (root.getCause() != null) {
			root = root.getCause();
		}

		return root;
	}

	protected Map<String, IIxmeviaWidget> getWidgets() {
		return widgets;
	}

	/**
	 * Narrows an event to one child's content: the action and updated fields are returned only if
	 * their runtime keys resolve in that child's container, while values and parameters pass
	 * straight through to the wrapped event.
	 */
	private static class WrappedEvent implements IWidgetEvent {

		private final IWidgetEvent event;

		private final Container container;

		public WrappedEvent(final Container widgetContent, final IWidgetEvent event) {
			this.event = event;
			this.container = widgetContent;
		}

		@Override
		public IElement getAction() {
			if (event.getAction() == null)
				return null;
			try {
				if (container.getElement(event.getAction().getRuntimeKey()) == null) {
					return null;
				}
				return event.getAction();
			} catch (final UnknownKeyException e) {
			}
			return null;
		}

		@Override
		public IField[] getUpdatedFields() {
			// If fields A and B were updated but only A appears in this child's content, the child
			// sees just A.
			final ArrayList<IField> result = new ArrayList<>(16);
			for (final IField field : event.getUpdatedFields()) {
				try {
					if (container.getElement(field.getRuntimeKey()) != null) {
						result.add(field);
					}
				} catch (final UnknownKeyException e) {
				}
			}
			return result.toArray(new IField[result.size()]);
		}

		@Override
		public Object getValue(final IField field) {
			return event.getValue(field);
		}

		@Override
		public Object getParameter(final String key) {
			return event.getParameter(key);
		}

		@Override
		public void setParameter(final String key, final Object value) {
			event.setParameter(key, value);
		}

	}

}
