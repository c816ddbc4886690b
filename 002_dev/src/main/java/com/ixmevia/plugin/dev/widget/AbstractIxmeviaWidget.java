/*
 * Base widget holding a replaceable WidgetSettings instance, created empty by default, plus a
 * helper for showing pending state messages.
 */
package com.ixmevia.plugin.dev.widget;

import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.plugin.dev.widget.util.NotificationText;

/**
 * Abstract base class for widgets.
 */
public abstract class AbstractIxmeviaWidget implements IIxmeviaWidget {

	private WidgetSettings settings = new WidgetSettings();

	public void setSettings(final WidgetSettings settings) {
		this.settings = settings;
	}

	public WidgetSettings getSettings() {
		return settings;
	}

	/**
	 * Shows the state's message once as a notification, then clears it so later compositions do
	 * not repeat it.
	 */
	protected void checkMessage(final DefaultWidgetState state, final Container container) {
		if (state.getMessage() != null) {
			container.addElement(new NotificationText(this, state.getMessage()).asElement());
			state.setMessage(null);
		}
	}

}
