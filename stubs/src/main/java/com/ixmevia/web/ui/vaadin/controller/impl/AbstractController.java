/*
 * Stand-in for the host platform's class com.ixmevia.web.ui.vaadin.controller.impl.AbstractController: the host is not in this repository.
 */
package com.ixmevia.web.ui.vaadin.controller.impl;

import com.ixmevia.interactions.composer.IElement;
import com.ixmevia.interactions.foundation.text.ILanguage;
import com.ixmevia.web.ui.vaadin.controller.IController;
import com.ixmevia.web.ui.vaadin.engine.IVaadinEngine;
import com.vaadin.ui.Component;
import com.vaadin.ui.Label;

import java.io.Serializable;

/**
 * Base of the controllers: holds the engine, the element shown and the component it is shown with.
 * {@link #init} and {@link #update} apply the element's read-only flag through {@link #updateReadOnly};
 * {@link #fillEvent} is left to the subclasses.
 */
public abstract class AbstractController implements IController, Serializable {

	private static final long serialVersionUID = 1L;

	private final IVaadinEngine engine;
	private IElement element;
	private Component component;
	private boolean inCell;

	protected AbstractController(IVaadinEngine engine, IElement element) {
		if (engine == null || element == null) {
			throw new IllegalArgumentException("engine and element are required");
		}
		this.engine = engine;
		this.element = element;
	}

	public void init() {
		updateReadOnly(element.isReadonly());
	}

	/** Takes the newer version of the element. */
	public void update(IElement element) {
		this.element = element;
		updateReadOnly(element.isReadonly());
	}

	public void destroy() {
		// nothing held outside the component
	}

	public Component getComponent() {
		return component;
	}

	protected void setComponent(Component component) {
		this.component = component;
	}

	public IElement getElement() {
		return element;
	}

	protected IVaadinEngine getEngine() {
		return engine;
	}

	protected ILanguage getCurrentLanguage() {
		return engine.getContext().getCurrentLanguage();
	}

	/** Whether the element is shown inside a table cell (its controller was made for a cell, or it lies in one). */
	protected boolean isInCell() {
		return inCell || Elements.inTable(element);
	}

	void setInCell(boolean inCell) {
		this.inCell = inCell;
	}

	/** Makes the component read-only or editable; a label takes no input, and read-only it would refuse its next text. */
	protected void updateReadOnly(boolean readOnly) {
		if (component != null && !(component instanceof Label) && component.isReadOnly() != readOnly) {
			component.setReadOnly(readOnly);
		}
	}
}
