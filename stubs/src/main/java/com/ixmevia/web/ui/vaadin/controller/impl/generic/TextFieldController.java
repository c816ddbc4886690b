/*
 * Stand-in for the host platform's class com.ixmevia.web.ui.vaadin.controller.impl.generic.TextFieldController: the host is not in this repository.
 */
package com.ixmevia.web.ui.vaadin.controller.impl.generic;

import com.ixmevia.interactions.composer.IElement;
import com.ixmevia.interactions.composer.IField;
import com.ixmevia.interactions.composer.model.PresentationStyle;
import com.ixmevia.web.ui.vaadin.component.HorizontalCssLayout;
import com.ixmevia.web.ui.vaadin.controller.impl.AbstractController;
import com.ixmevia.web.ui.vaadin.controller.impl.Elements;
import com.ixmevia.web.ui.vaadin.engine.IVaadinEngine;
import com.ixmevia.web.ui.vaadin.engine.VaadinEvent;
import com.vaadin.data.Property;
import com.vaadin.ui.AbstractLayout;
import com.vaadin.ui.AbstractTextField;
import com.vaadin.ui.PasswordField;
import com.vaadin.ui.TextArea;
import com.vaadin.ui.TextField;

/**
 * Shows a field as a text input (a text area for the style "memo", a password input for "password"),
 * followed by what {@link #renderAfter} adds. The value is shown formatted in the current language and
 * sent as typed. A refresh field submits itself when its value changes.
 */
public class TextFieldController extends AbstractController {

	private static final long serialVersionUID = 1L;

	private static final PresentationStyle MEMO = PresentationStyle.valueOf("memo");
	private static final PresentationStyle PASSWORD = PresentationStyle.valueOf("password");

	private AbstractTextField textField;
	private boolean updating;

	public TextFieldController(IVaadinEngine engine, IField field) {
		super(engine, field);
	}

	@Override
	public void init() {
		IField field = (IField) getElement();
		textField = createField();
		textField.setNullRepresentation("");
		Elements.addStyleNames(textField, field);
		showValue(field);
		textField.setImmediate(field.isRefresh());
		textField.addListener(new Property.ValueChangeListener() {
			private static final long serialVersionUID = 1L;

			public void valueChange(Property.ValueChangeEvent event) {
				if (!updating && ((IField) getElement()).isRefresh()) {
					getEngine().submit(getElement().getRuntimeKey(), false);
				}
			}
		});
		AbstractLayout layout = new HorizontalCssLayout();
		layout.addStyleName("aq-textfield");
		layout.addComponent(textField);
		renderAfter(textField, field, layout);
		setComponent(layout);
		super.init();
	}

	@Override
	public void update(IElement element) {
		if (textField != null) {
			if (textField.isReadOnly()) {
				textField.setReadOnly(false);
			}
			showValue((IField) element);
			if (textField.isImmediate() != ((IField) element).isRefresh()) {
				textField.setImmediate(((IField) element).isRefresh());
			}
		}
		super.update(element);
	}

	/** The text input for the field. */
	protected AbstractTextField createField() {
		IField field = (IField) getElement();
		if (field.hasPresentationStyle(PASSWORD)) {
			return new PasswordField();
		}
		if (field.hasPresentationStyle(MEMO)) {
			TextArea area = new TextArea();
			area.setRows(5);
			return area;
		}
		return new TextField();
	}

	/** Adds what follows the input in the layout; nothing by default. */
	protected void renderAfter(AbstractTextField textField, IField field, AbstractLayout layout) {
		// nothing follows a plain input
	}

	public void fillEvent(VaadinEvent event) {
		if (textField == null || getElement().isReadonly()) {
			return;
		}
		Object value = textField.getValue();
		event.getPortalEvent().setValues(getElement().getRuntimeKey(), value == null ? "" : value.toString());
	}

	@Override
	protected void updateReadOnly(boolean readOnly) {
		if (textField != null && textField.isReadOnly() != readOnly) {
			textField.setReadOnly(readOnly);
		}
	}

	private void showValue(IField field) {
		String text = field.hasPresentationStyle(PASSWORD) ? "" : Elements.display(field.getValue(), getCurrentLanguage());
		if (!text.equals(textField.getValue())) {
			updating = true;
			try {
				textField.setValue(text);
			} finally {
				updating = false;
			}
		}
	}
}
