package com.ixmevia.plugin.dev.widget.engine.config;

import com.ixmevia.plugin.dev.widget.IWidgetState;

/**
 * Widget state for IxmeviaAnnotatedBeansWidget
 */
public class IxmeviaAnnotatedBeansWidgetState implements IWidgetState
{

	/**
	 * False until "openIxmeviaBeansPopup" is handled; "closeIxmeviaBeansPopup" sets it back to
	 * false.
	 */
	private boolean popupOpen = false;

	/**
	 * @return the popupOpen
	 */
	public boolean isPopupOpen ()
	{
		return popupOpen;
	}

	/**
	 * @param popupOpen the popupOpen to set
	 */
	public void setPopupOpen (final boolean popupOpen)
	{
		this.popupOpen = popupOpen;
	}

}
