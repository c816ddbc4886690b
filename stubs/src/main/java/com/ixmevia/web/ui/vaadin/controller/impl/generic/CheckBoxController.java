/*
 * Stand-in for part of the host platform's Vaadin bridge (the default controller of boolean fields): the
 * host is not in this repository.
 */
package com.ixmevia.web.ui.vaadin.controller.impl.generic;

import com.ixmevia.interactions.composer.IElement;
import com.ixmevia.interactions.composer.IField;
import com.ixmevia.interactions.foundation.IValue;
import com.ixmevia.web.ui.vaadin.controller.impl.AbstractController;
import com.ixmevia.web.ui.vaadin.controller.impl.Elements;
import com.ixmevia.web.ui.vaadin.engine.IVaadinEngine;
import com.ixmevia.web.ui.vaadin.engine.VaadinEvent;
import com.vaadin.data.Property;
import com.vaadin.ui.CheckBox;

/**
 * Shows a boolean field as a check box; the value sent is "true" or "false".
 */
public class CheckBoxController extends AbstractController {

	private static final long serialVersionUID = 1L;

	private final CheckBox checkBox = new CheckBox();
	private boolean updating;

	public CheckBoxController(IVaadinEngine engine, IField field) {
		super(engine, field);
	}

	@Override
	public void init() {
		IField field = (IField) getElement();
		Elements.addStyleNames(checkBox, field);
		showValue(field);
		checkBox.setImmediate(field.isRefresh());
		checkBox.addListener(new Property.ValueChangeListener() {
			private static final long serialVersionUID = 1L;

			public void valueChange(Property.ValueChangeEvent event) {
				if (!updating && ((IField) getElement()).isRefresh()) {
					getEngine().submit(getElement().getRuntimeKey(), false);
				}
			}
		});
		setComponent(checkBox);
		super.init();
	}

	@Override
	public void update(IElement element) {
		if (checkBox.isReadOnly()) {
			checkBox.setReadOnly(false);
		}
		showValue((IField) element);
		super.update(element);
	}

	public void fillEvent(VaadinEvent event) {
		if (!getElement().isReadonly()) {
			event.getPortalEvent().setValues(getElement().getRuntimeKey(), String.valueOf(checkBox.booleanValue()));
		}
	}

	private void showValue(IField field) {
		IValue value = field.getValue();
		boolean checked = value != null && !value.isUnknown() && Boolean.parseBoolean(value.stringValue());
		if (checked != checkBox.booleanValue()) {
			updating = true;
			try {
				checkBox.setValue(checked);
			} finally {
				updating = false;
			}
		}
	}
}
