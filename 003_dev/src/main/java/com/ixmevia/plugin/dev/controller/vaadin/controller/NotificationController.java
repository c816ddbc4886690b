/*
 * Shows the asset's text as a tray notification at the bottom centre of the main window, titled
 * with its "caption" property, as soon as the controller is built. An empty label serves as the
 * component, so the layout itself shows nothing.
 */
package com.ixmevia.plugin.dev.controller.vaadin.controller;

import com.ixmevia.interactions.composer.IAsset;
import com.ixmevia.web.ui.vaadin.controller.impl.AbstractController;
import com.ixmevia.web.ui.vaadin.engine.IVaadinEngine;
import com.ixmevia.web.ui.vaadin.engine.VaadinEvent;
import com.vaadin.ui.Label;
import com.vaadin.ui.Window;

/**
 * 
 * A controller for notifications (on the screen) 
 *
 */
public class NotificationController extends AbstractController {

	public NotificationController(IVaadinEngine engine, IAsset asset) {
		super(engine, asset);
		// The empty label only gives the controller a component to return.
		super.setComponent(new Label());
		
		String text = asset.getText().getValue(getCurrentLanguage().getCode());
		String caption = (String) asset.getProperty("caption");

		Window.Notification notification =
			new Window.Notification(caption, text, Window.Notification.TYPE_TRAY_NOTIFICATION);
		notification.setPosition(Window.Notification.POSITION_CENTERED_BOTTOM);

		engine.getContext().getMainWindow().showNotification(notification);		
	}
	
	public void fillEvent(VaadinEvent event) {
		// nothing to do
	}
}
