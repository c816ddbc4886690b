package com.ixmevia.plugin.dev.widget;

/**
 * The size of a widget in grid units of the dashboard: one unit unless the widget says otherwise.
 */
public class WidgetSettings {

	private int width = 1;

	private int height = 1;

	public WidgetSettings() {
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(final int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(final int height) {
		this.height = height;
	}

}
