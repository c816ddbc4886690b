/*
 * Per-widget state that records whether system derived values go into the export; it starts false
 * and is set by ProfileExportWidget in this package.
 */
package com.ixmevia.plugin.dev.widget.session.profilexml;

import com.ixmevia.plugin.dev.widget.IWidgetState;

public final class ProfileExportState implements IWidgetState {

	private boolean includeSystemValues = false;

	protected ProfileExportState() {
	}

	protected void setIncludeSystemValues(final boolean value) {
		this.includeSystemValues = value;
	}

	protected boolean getIncludeSystemValues() {
		return this.includeSystemValues;
	}

}
