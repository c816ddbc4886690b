/*
 * Stand-in for the host platform's class com.ixmevia.web.ui.vaadin.controller.impl.generic.ButtonController: the host is not in this repository.
 */
package com.ixmevia.web.ui.vaadin.controller.impl.generic;

import com.ixmevia.interactions.composer.IButton;
import com.ixmevia.interactions.composer.IElement;
import com.ixmevia.web.ui.vaadin.controller.impl.AbstractController;
import com.ixmevia.web.ui.vaadin.controller.impl.Elements;
import com.ixmevia.web.ui.vaadin.engine.IVaadinEngine;
import com.ixmevia.web.ui.vaadin.engine.VaadinEvent;
import com.vaadin.ui.Button;

/**
 * Shows a button as a Vaadin button; a click submits the button's key. A read-only button is disabled.
 */
public class ButtonController extends AbstractController {

	private static final long serialVersionUID = 1L;

	private Button button;

	public ButtonController(IVaadinEngine engine, IButton button) {
		super(engine, button);
	}

	@Override
	public void init() {
		IButton element = (IButton) getElement();
		button = new Button(caption(element));
		Elements.addStyleNames(button, element);
		if (isInCell()) {
			button.addStyleName("small");
		}
		button.addListener(new Button.ClickListener() {
			private static final long serialVersionUID = 1L;

			public void buttonClick(Button.ClickEvent event) {
				getEngine().submit(getElement().getRuntimeKey(), false);
			}
		});
		setComponent(button);
		super.init();
	}

	@Override
	public void update(IElement element) {
		String caption = caption((IButton) element);
		if (!caption.equals(button.getCaption())) {
			button.setCaption(caption);
		}
		super.update(element);
	}

	/** The Vaadin button, once {@link #init} has run. */
	public Button getButton() {
		return button;
	}

	public void fillEvent(VaadinEvent event) {
		// a button has no value; it is the event's action when clicked
	}

	@Override
	protected void updateReadOnly(boolean readOnly) {
		if (button != null) {
			button.setEnabled(!readOnly);
		}
	}

	private String caption(IButton element) {
		String caption = Elements.text(element.getCaption(), getCurrentLanguage());
		return caption == null ? "" : caption;
	}
}
