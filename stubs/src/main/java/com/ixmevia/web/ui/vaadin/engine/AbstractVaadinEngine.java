/*
 * Stand-in for the host platform's class com.ixmevia.web.ui.vaadin.engine.AbstractVaadinEngine: the host is not in this repository.
 */
package com.ixmevia.web.ui.vaadin.engine;

import com.ixmevia.interactions.composer.IPage;
import com.ixmevia.interactions.composer.RuntimeKey;
import com.ixmevia.interactions.portal.PortalEvent;
import com.ixmevia.web.ui.vaadin.VaadinUISettings;
import com.ixmevia.web.ui.vaadin.controller.IController;
import com.ixmevia.web.ui.vaadin.controller.IVaadinControllerFactory;
import com.ixmevia.web.ui.vaadin.controller.impl.Elements;
import com.vaadin.ui.ComponentContainer;
import com.vaadin.ui.Window;

import java.io.Serializable;

/**
 * Renders pages into a holder component with the controllers of a controller factory. The first page
 * gets a page controller; a later page of the same name, kind and styles updates that controller (which
 * updates its children in place), any other page replaces it. A user action collects the page's values
 * from the controllers into a portal event ({@link #getEvent}); what happens with it is the subclass'
 * {@link #submit}.
 */
public abstract class AbstractVaadinEngine implements IVaadinEngine, Serializable {

	private static final long serialVersionUID = 1L;

	private final VaadinUISettings vaadinUISettings;
	private final IVaadinControllerFactory controllerFactory;
	private final ComponentContainer holder;
	private final Window mainWindow;
	private IController pageController;

	protected AbstractVaadinEngine(VaadinUISettings vaadinUISettings, IVaadinControllerFactory controllerFactory,
			ComponentContainer holder, Window mainWindow) {
		if (controllerFactory == null || holder == null || mainWindow == null) {
			throw new IllegalArgumentException("controller factory, holder and main window are required");
		}
		this.vaadinUISettings = vaadinUISettings;
		this.controllerFactory = controllerFactory;
		this.holder = holder;
		this.mainWindow = mainWindow;
	}

	/**
	 * Shows the page. The old page controller is destroyed before a new one is built, so what it holds
	 * outside the holder (popup windows) is gone before the new controllers add theirs.
	 */
	public void render(IPage page) {
		if (pageController != null && Elements.same(pageController.getElement(), page)) {
			pageController.update(page);
			return;
		}
		if (pageController != null) {
			pageController.destroy();
			pageController = null;
		}
		IController controller = controllerFactory.getController(this, page);
		if (controller == null) {
			throw new IllegalStateException("No controller renders page " + page.getName());
		}
		controller.init();
		holder.removeAllComponents();
		holder.addComponent(controller.getComponent());
		pageController = controller;
	}

	/**
	 * Builds the event of an action on the element with the given key: the key is the event's action and
	 * every controller of the page adds its values.
	 */
	protected VaadinEvent getEvent(RuntimeKey runtimeKey) {
		PortalEvent portalEvent = new PortalEvent();
		portalEvent.setAction(runtimeKey);
		VaadinEvent event = new VaadinEvent(runtimeKey, portalEvent);
		if (pageController != null) {
			pageController.fillEvent(event);
		}
		return event;
	}

	public void error(String message) {
		showError("Error", message);
	}

	/** Shows the exception (and its causes) to the user as an error notification. */
	protected void showExceptionError(Exception exception) {
		StringBuilder message = new StringBuilder();
		for (Throwable t = exception; t != null; t = t.getCause() == t ? null : t.getCause()) {
			if (message.length() > 0) {
				message.append("\nCaused by: ");
			}
			message.append(t.getMessage() != null ? t.getMessage() : t.getClass().getName());
		}
		showError(exception.getClass().getSimpleName(), message.toString());
	}

	private void showError(String caption, String message) {
		Window.Notification notification = new Window.Notification(caption, message,
				Window.Notification.TYPE_ERROR_MESSAGE, false);
		if (vaadinUISettings != null) {
			notification.setDelayMsec(vaadinUISettings.getErrorNotificationDelay());
		}
		mainWindow.showNotification(notification);
	}

	public Window getMainWindow() {
		return mainWindow;
	}

	public IVaadinControllerFactory getControllerFactory() {
		return controllerFactory;
	}

	public VaadinUISettings getVaadinUISettings() {
		return vaadinUISettings;
	}
}
