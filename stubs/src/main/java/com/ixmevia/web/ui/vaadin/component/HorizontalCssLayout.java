/*
 * Stand-in for the host platform's class com.ixmevia.web.ui.vaadin.component.HorizontalCssLayout: the host is not in this repository.
 */
package com.ixmevia.web.ui.vaadin.component;

import com.vaadin.ui.Component;
import com.vaadin.ui.CssLayout;

/**
 * A CSS layout that places its children side by side (inline blocks that wrap), left or right aligned.
 */
public class HorizontalCssLayout extends CssLayout {

	private static final long serialVersionUID = 1L;

	private boolean alignRight;

	public HorizontalCssLayout() {
		addStyleName("aq-horizontal");
	}

	public boolean isAlignRight() {
		return alignRight;
	}

	/** Right alignment takes the style name aq-align-right, whose rule (text-align: right) is in the theme. */
	public void setAlignRight(boolean alignRight) {
		this.alignRight = alignRight;
		if (alignRight) {
			addStyleName("aq-align-right");
		} else {
			removeStyleName("aq-align-right");
		}
	}

	@Override
	protected String getCss(Component c) {
		return "display: inline-block; vertical-align: top;";
	}
}
