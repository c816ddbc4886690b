/*
 * Holds whether the live log popup is open, and the live log widget flips it on its open and close
 * events.
 */
package com.ixmevia.plugin.dev.widget.engine.log;

import com.ixmevia.plugin.dev.widget.IWidgetState;

public class LiveLogWidgetState implements IWidgetState {
	private boolean popupOpen = false;

	public boolean isPopupOpen() {
		return popupOpen;
	}

	public void setPopupOpen(boolean popupOpen) {
		this.popupOpen = popupOpen;
	}
}
