/*
 * Stand-in for the host platform's class com.ixmevia.web.ui.vaadin.controller.impl.DefaultVaadinControllerFactory: the host is not in this repository.
 */
package com.ixmevia.web.ui.vaadin.controller.impl;

import com.ixmevia.interactions.composer.IButton;
import com.ixmevia.interactions.composer.IContainer;
import com.ixmevia.interactions.composer.IElement;
import com.ixmevia.interactions.composer.IField;
import com.ixmevia.interactions.composer.IPage;
import com.ixmevia.interactions.composer.model.PresentationStyle;
import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.framework.container.model.table.Table;
import com.ixmevia.web.ui.vaadin.controller.IController;
import com.ixmevia.web.ui.vaadin.controller.IVaadinControllerFactory;
import com.ixmevia.web.ui.vaadin.controller.impl.generic.ButtonController;
import com.ixmevia.web.ui.vaadin.controller.impl.generic.CheckBoxController;
import com.ixmevia.web.ui.vaadin.controller.impl.generic.ContainerController;
import com.ixmevia.web.ui.vaadin.controller.impl.generic.FieldController;
import com.ixmevia.web.ui.vaadin.controller.impl.generic.HorizontalGroupController;
import com.ixmevia.web.ui.vaadin.controller.impl.generic.PageController;
import com.ixmevia.web.ui.vaadin.controller.impl.generic.SelectListController;
import com.ixmevia.web.ui.vaadin.controller.impl.generic.TableController;
import com.ixmevia.web.ui.vaadin.controller.impl.generic.TextController;
import com.ixmevia.web.ui.vaadin.controller.impl.generic.TextFieldController;
import com.ixmevia.web.ui.vaadin.controller.impl.generic.UploadController;
import com.ixmevia.web.ui.vaadin.engine.IVaadinEngine;

import java.io.Serializable;

/**
 * The controllers of the core elements, shown with Vaadin's core components: pages, tables, containers
 * (side by side with the style aq-container-horizontal), fields (with a domain: a select; boolean: a check
 * box; binary: an upload; otherwise a text input, memo or password by style), buttons, and texts (assets,
 * text items; any other element shows as an empty text). It has a controller for every element.
 */
public class DefaultVaadinControllerFactory implements IVaadinControllerFactory, Serializable {

	private static final long serialVersionUID = 1L;

	private static final PresentationStyle HORIZONTAL = PresentationStyle.valueOf("aq-container-horizontal");

	public IController getController(IVaadinEngine engine, IElement element) {
		if (element instanceof IPage) {
			return new PageController(engine, (IPage) element);
		}
		if (element instanceof Table) {
			return new TableController(engine, (Table) element);
		}
		if (element instanceof IContainer) {
			IContainer container = (IContainer) element;
			if (container.hasPresentationStyle(HORIZONTAL)) {
				return new HorizontalGroupController(engine, container);
			}
			return new ContainerController(engine, container);
		}
		if (element instanceof IField) {
			IField field = (IField) element;
			return new FieldController(engine, field, getInput(engine, field));
		}
		if (element instanceof IButton) {
			return new ButtonController(engine, (IButton) element);
		}
		return new TextController(engine, element);
	}

	private static IController getInput(IVaadinEngine engine, IField field) {
		if (field.getDomain() != null) {
			return new SelectListController(engine, field);
		}
		if (DataType.BOOLEAN.equals(field.getDataType())) {
			return new CheckBoxController(engine, field);
		}
		if (DataType.BINARY.equals(field.getDataType())) {
			return new UploadController(engine, field);
		}
		return new TextFieldController(engine, field);
	}
}
