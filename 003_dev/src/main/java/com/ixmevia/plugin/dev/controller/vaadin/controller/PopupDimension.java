package com.ixmevia.plugin.dev.controller.vaadin.controller;

import java.io.Serializable;

/**
 * To save the popup position and dimension in the user settings
 * 
 */
public class PopupDimension implements Serializable {

	/**
	 * Positions are taken as they come from the window; width and height in pixels, or -1 when the
	 * window's size is not in pixels. Instances are stored in the user settings.
	 */
	private final int PositionX;

	private final int PositionY;

	private final float width;
	
	private final float height;
	
	public PopupDimension(final int positionX, final int positionY, float width, float height) {		
		this.PositionX = positionX;
		this.PositionY = positionY;
		this.width = width;
		this.height = height;
	}
	
	public int getPositionX() {
		return this.PositionX;
	}

	public int getPositionY() {
		return this.PositionY;
	}
	
	public float getWidth() {
		return this.width;
	}
	
	public float getHeight() {
		return this.height;
	}
}
