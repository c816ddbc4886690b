/*
 * Stand-in for the host platform's class com.ixmevia.web.ui.vaadin.controller.impl.generic.FieldController: the host is not in this repository.
 */
package com.ixmevia.web.ui.vaadin.controller.impl.generic;

import com.ixmevia.interactions.composer.IElement;
import com.ixmevia.interactions.composer.IField;
import com.ixmevia.web.ui.vaadin.component.HorizontalCssLayout;
import com.ixmevia.web.ui.vaadin.controller.IController;
import com.ixmevia.web.ui.vaadin.controller.impl.AbstractController;
import com.ixmevia.web.ui.vaadin.controller.impl.Elements;
import com.ixmevia.web.ui.vaadin.engine.IVaadinEngine;
import com.ixmevia.web.ui.vaadin.engine.VaadinEvent;
import com.vaadin.ui.AbstractLayout;
import com.vaadin.ui.Label;

/**
 * Shows a field as its question text, the input of the inner controller and the explain text, in the
 * field layout. Values, updates and release are the inner controller's.
 */
public class FieldController extends AbstractController {

	private static final long serialVersionUID = 1L;

	private final IController inner;
	private final Label question = new Label();
	private final Label explain = new Label();

	public FieldController(IVaadinEngine engine, IField field, IController inner) {
		super(engine, field);
		if (inner == null) {
			throw new IllegalArgumentException("inner controller is required");
		}
		this.inner = inner;
	}

	@Override
	public void init() {
		IField field = (IField) getElement();
		inner.init();
		AbstractLayout layout = createFieldLayout();
		layout.addStyleName("aq-field");
		Elements.addStyleNames(layout, field);
		question.addStyleName("aq-field-question");
		question.setSizeUndefined();
		explain.addStyleName("aq-field-explain");
		explain.setSizeUndefined();
		showTexts(field);
		layout.addComponent(question);
		layout.addComponent(inner.getComponent());
		layout.addComponent(explain);
		setComponent(layout);
		super.init();
	}

	@Override
	public void update(IElement element) {
		showTexts((IField) element);
		inner.update(element);
		super.update(element);
	}

	/** The layout of question, input and explain text: side by side by default. */
	protected AbstractLayout createFieldLayout() {
		return new HorizontalCssLayout();
	}

	public void fillEvent(VaadinEvent event) {
		inner.fillEvent(event);
	}

	@Override
	public void destroy() {
		inner.destroy();
		super.destroy();
	}

	@Override
	protected void updateReadOnly(boolean readOnly) {
		// the inner controller shows the read-only state of the input
	}

	private void showTexts(IField field) {
		show(question, Elements.text(field.getQuestionText(), getCurrentLanguage()));
		show(explain, Elements.text(field.getExplainText(), getCurrentLanguage()));
	}

	private static void show(Label label, String text) {
		String value = text == null ? "" : text;
		if (!value.equals(label.getValue())) {
			label.setValue(value);
		}
		label.setVisible(value.length() > 0);
	}
}
