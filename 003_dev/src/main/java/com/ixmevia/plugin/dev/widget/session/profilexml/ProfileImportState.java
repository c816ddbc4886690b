/*
 * Per-widget state of the import widget: the delete-all-instances choice, false at first, and a
 * one-off message that composeContainer shows once and then clears back to null.
 */
package com.ixmevia.plugin.dev.widget.session.profilexml;

import com.ixmevia.plugin.dev.widget.IWidgetState;

public final class ProfileImportState implements IWidgetState {

	private boolean deleteAllInstances = false;
	private String message;

	protected ProfileImportState() {
	}

	protected void setDeleteAllInstances(final boolean value) {
		this.deleteAllInstances = value;
	}

	protected boolean getDeleteAllInstances() {
		return this.deleteAllInstances;
	}

	protected String getMessage() {
		return this.message;
	}

	public void setMessage(final String message) {
		this.message = message;
	}
}
