package com.ixmevia.plugin.dev.widget;

/**
 * State of a widget that has nothing to keep but a message, shown once by the next compose.
 */
public class DefaultWidgetState implements IWidgetState {

	private static final long serialVersionUID = 1L;

	private String message;

	public DefaultWidgetState() {
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Null clears the message.
	 */
	public void setMessage(final String message) {
		this.message = message;
	}

}
