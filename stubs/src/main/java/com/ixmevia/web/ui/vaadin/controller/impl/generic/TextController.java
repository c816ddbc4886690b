/*
 * Stand-in for part of the host platform's Vaadin bridge (the default controller of texts): the host is not
 * in this repository.
 */
package com.ixmevia.web.ui.vaadin.controller.impl.generic;

import com.ixmevia.interactions.composer.IAsset;
import com.ixmevia.interactions.composer.IElement;
import com.ixmevia.interactions.composer.model.TextElement;
import com.ixmevia.interactions.composer.model.TextItem;
import com.ixmevia.web.ui.vaadin.controller.impl.AbstractController;
import com.ixmevia.web.ui.vaadin.controller.impl.Elements;
import com.ixmevia.web.ui.vaadin.engine.IVaadinEngine;
import com.ixmevia.web.ui.vaadin.engine.VaadinEvent;
import com.vaadin.ui.Label;

/**
 * Shows a text as a label: an asset's text, or the nodes of a text item in the current language. An
 * element of any other kind shows as an empty label.
 */
public class TextController extends AbstractController {

	private static final long serialVersionUID = 1L;

	private final Label label = new Label();

	public TextController(IVaadinEngine engine, IElement element) {
		super(engine, element);
	}

	@Override
	public void init() {
		label.setSizeUndefined();
		label.addStyleName("aq-text");
		Elements.addStyleNames(label, getElement());
		label.setValue(text(getElement()));
		setComponent(label);
		super.init();
	}

	@Override
	public void update(IElement element) {
		String text = text(element);
		if (!text.equals(label.getValue())) {
			label.setValue(text);
		}
		super.update(element);
	}

	public void fillEvent(VaadinEvent event) {
		// a text has no value
	}

	private String text(IElement element) {
		String text = null;
		if (element instanceof IAsset) {
			text = Elements.text(((IAsset) element).getText(), getCurrentLanguage());
		} else if (element instanceof TextItem) {
			StringBuilder all = new StringBuilder();
			for (TextElement node : ((TextItem) element).getNodes(getCurrentLanguage())) {
				all.append(node);
			}
			text = all.toString();
		}
		return text == null ? "" : text;
	}
}
