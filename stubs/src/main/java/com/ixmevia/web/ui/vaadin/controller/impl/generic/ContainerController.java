/*
 * Stand-in for the host platform's class com.ixmevia.web.ui.vaadin.controller.impl.generic.ContainerController: the host is not in this repository.
 */
package com.ixmevia.web.ui.vaadin.controller.impl.generic;

import com.ixmevia.interactions.composer.IContainer;
import com.ixmevia.interactions.composer.IElement;
import com.ixmevia.web.ui.vaadin.component.VerticalCssLayout;
import com.ixmevia.web.ui.vaadin.controller.impl.AbstractContentController;
import com.ixmevia.web.ui.vaadin.controller.impl.Elements;
import com.ixmevia.web.ui.vaadin.engine.IVaadinEngine;
import com.vaadin.ui.AbstractLayout;
import com.vaadin.ui.CssLayout;
import com.vaadin.ui.Label;

/**
 * Shows a container as a block: its display text as caption (when {@link #renderCaption()}), then its
 * children one below the other. Style names: aq-container, the content style and the presentation styles.
 */
public class ContainerController extends AbstractContentController {

	private static final long serialVersionUID = 1L;

	private final CssLayout layout = new VerticalCssLayout();
	private final Label caption = new Label();
	private AbstractLayout content;

	public ContainerController(IVaadinEngine engine, IContainer container) {
		super(engine, container);
	}

	@Override
	public void init() {
		IContainer container = (IContainer) getElement();
		layout.addStyleName("aq-container");
		if (container.getContentStyle() != null) {
			layout.addStyleName(container.getContentStyle().getName());
		}
		Elements.addStyleNames(layout, container);
		caption.addStyleName("aq-container-caption");
		caption.setSizeUndefined();
		layout.addComponent(caption);
		showCaption(container);
		content = createContentLayout();
		layout.addComponent(content);
		setComponent(layout);
		super.init();
	}

	@Override
	public void update(IElement element) {
		showCaption((IContainer) element);
		super.update(element);
	}

	/** Whether the display text is shown above the children. */
	protected boolean renderCaption() {
		return true;
	}

	/** The layout the children go into: one below the other. */
	protected AbstractLayout createContentLayout() {
		return new VerticalCssLayout();
	}

	@Override
	public AbstractLayout getChildrenLayout() {
		return content;
	}

	private void showCaption(IContainer container) {
		String text = renderCaption() ? Elements.text(container.getDisplayText(), getCurrentLanguage()) : null;
		String value = text == null ? "" : text;
		caption.setVisible(value.length() > 0);
		if (!value.equals(caption.getValue())) {
			caption.setValue(value);
		}
	}
}
