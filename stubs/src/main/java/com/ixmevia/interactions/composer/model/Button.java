/*
 * Stand-in for the host platform's class com.ixmevia.interactions.composer.model.Button: the host is not in this repository.
 */
package com.ixmevia.interactions.composer.model;

import com.ixmevia.interactions.composer.IButton;
import com.ixmevia.interactions.foundation.text.IMultilingualText;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A button: a caption, the actions it triggers (e.g. a URL, a flow name), an optional event name
 * and a refresh flag.
 */
public class Button extends Element implements IButton {

	private static final long serialVersionUID = 1L;

	private IMultilingualText caption;
	private ArrayList<String> actions = new ArrayList<String>();
	private String eventName;
	private boolean refresh;

	public Button(final String name, final IMultilingualText caption) {
		super(name);
		this.caption = caption;
	}

	@Override
	public IMultilingualText getCaption() {
		return caption;
	}

	@Override
	public String[] getActions() {
		return actions.toArray(new String[actions.size()]);
	}

	/** Replaces the actions by the given ones (none for null). */
	public void setActions(final String[] newActions) {
		actions.clear();
		if (newActions != null) {
			actions.addAll(Arrays.asList(newActions));
		}
	}

	/** Replaces the actions by this one. */
	public void setAction(final String action) {
		setActions(action == null ? null : new String[] { action });
	}

	public void addAction(final String action) {
		actions.add(action);
	}

	@Override
	public String getEventName() {
		return eventName;
	}

	public void setEventName(final String eventName) {
		this.eventName = eventName;
	}

	@Override
	public boolean isRefresh() {
		return refresh;
	}

	public void setRefresh(final boolean refresh) {
		this.refresh = refresh;
	}

	@Override
	protected void copyContent() {
		actions = new ArrayList<String>(actions);
	}
}
