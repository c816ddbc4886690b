/*
 * Wraps an existing Vaadin engine and forwards submit, error and the three getters straight to it,
 * unchanged. On top of that it adds a popup Window slot that callers set and read, and apart from
 * that slot it keeps no state of its own.
 */
package com.ixmevia.plugin.dev.controller.vaadin;

import com.ixmevia.interactions.composer.RuntimeKey;
import com.ixmevia.web.ui.vaadin.VaadinUISettings;
import com.ixmevia.web.ui.vaadin.controller.IVaadinControllerFactory;
import com.ixmevia.web.ui.vaadin.engine.IVaadinContext;
import com.ixmevia.web.ui.vaadin.engine.IVaadinEngine;
import com.vaadin.ui.Window;

public class VaadinPopupWigetEngine implements IVaadinEngine {

	private final IVaadinEngine engine;
	/**
	 * Null until setPopupWindow is called; none of the forwarding methods read it.
	 */
	private Window popupWindow;
	public VaadinPopupWigetEngine(IVaadinEngine engine) {
		this.engine = engine;
	}

	public Window getPopupWindow() {
		return popupWindow;
	}

	public void setPopupWindow(Window popupWindow) {
		this.popupWindow = popupWindow;
	}

	@Override
	public void submit(RuntimeKey event, boolean scrollToTop) {
		this.engine.submit(event, scrollToTop);
	}

	@Override
	public void error(String message) {
		this.engine.error(message);
	}

	@Override
	public IVaadinContext getContext() {
		return this.engine.getContext();
	}

	@Override
	public IVaadinControllerFactory getControllerFactory() {
		return this.engine.getControllerFactory();
	}

	@Override
	public VaadinUISettings getVaadinUISettings() {
		return this.engine.getVaadinUISettings();
	}


}
