/*
 * Stand-in for the host platform's class com.ixmevia.web.ui.vaadin.controller.impl.generic.PageController: the host is not in this repository.
 */
package com.ixmevia.web.ui.vaadin.controller.impl.generic;

import com.ixmevia.interactions.composer.IPage;
import com.ixmevia.web.ui.vaadin.component.VerticalCssLayout;
import com.ixmevia.web.ui.vaadin.controller.impl.AbstractContentController;
import com.ixmevia.web.ui.vaadin.controller.impl.Elements;
import com.ixmevia.web.ui.vaadin.engine.IVaadinEngine;
import com.vaadin.ui.AbstractLayout;
import com.vaadin.ui.CustomLayout;

/**
 * Shows a page: a page layout (a custom layout) whose location "content" holds the children layout.
 */
public class PageController extends AbstractContentController {

	private static final long serialVersionUID = 1L;

	/** The location of the children layout in the page layout. */
	public static final String CONTENT_LOCATION = "content";

	private static final String PAGE_TEMPLATE = "<div class=\"aq-page\" location=\"" + CONTENT_LOCATION + "\"></div>";

	private AbstractLayout childrenLayout;

	public PageController(IVaadinEngine engine, IPage page) {
		super(engine, page);
	}

	@Override
	public void init() {
		CustomLayout pageLayout = createPageLayout();
		pageLayout.setWidth("100%");
		Elements.addStyleNames(pageLayout, getElement());
		childrenLayout = createChildrenLayout();
		childrenLayout.setWidth("100%");
		pageLayout.addComponent(childrenLayout, CONTENT_LOCATION);
		setComponent(pageLayout);
		super.init();
	}

	/** The page layout; it must have a location "content". This one fills the window's height. */
	protected CustomLayout createPageLayout() {
		CustomLayout layout = new CustomLayout((String) null);
		layout.setTemplateContents(PAGE_TEMPLATE);
		layout.setHeight("100%");
		return layout;
	}

	/** The layout the children go into: one below the other, as high as the page (full-size children fill it). */
	protected AbstractLayout createChildrenLayout() {
		AbstractLayout layout = new VerticalCssLayout();
		layout.setHeight("100%");
		return layout;
	}

	@Override
	public AbstractLayout getChildrenLayout() {
		return childrenLayout;
	}
}
