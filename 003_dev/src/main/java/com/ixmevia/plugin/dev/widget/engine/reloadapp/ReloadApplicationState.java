package com.ixmevia.plugin.dev.widget.engine.reloadapp;

import com.ixmevia.plugin.dev.widget.engine.AbstractProjectState;

/**
 * State of the ReloadApplicationWidget: the selected project and the message shown once.
 */
public final class ReloadApplicationState extends AbstractProjectState {

	private static final long serialVersionUID = 1L;

	private String message;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
