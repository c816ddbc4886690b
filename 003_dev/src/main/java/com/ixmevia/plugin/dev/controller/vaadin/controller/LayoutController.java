package com.ixmevia.plugin.dev.controller.vaadin.controller;

import com.ixmevia.interactions.composer.IContainer;
import com.ixmevia.interactions.composer.model.PresentationStyle;
import com.ixmevia.plugin.dev.widget.util.ContentStyleEnum;
import com.ixmevia.plugin.dev.widget.util.PresentationStyleEnum;
import com.ixmevia.web.ui.vaadin.component.HorizontalCssLayout;
import com.ixmevia.web.ui.vaadin.component.VerticalCssLayout;
import com.ixmevia.web.ui.vaadin.controller.impl.AbstractContentController;
import com.ixmevia.web.ui.vaadin.engine.IVaadinEngine;
import com.vaadin.ui.AbstractLayout;

import java.util.Arrays;
import java.util.List;

import org.springframework.util.Assert;

/**
 * The controller for a container with content style <code>layout</code>.
 * 
 */
public class LayoutController extends AbstractContentController {

	/**
	 * the layout of this component (currently either a horizontal 
	 * or vertical layout depending on the presentation style.
	 */
	private AbstractLayout layout;

	/**
	 * The constructor.
	 * 
	 * @param engine
	 *            the engine
	 * @param container
	 *            the container with presentation style <code>layout</code>
	 */
	public LayoutController(final IVaadinEngine engine, final IContainer container) {
		// Spring's Assert.state throws IllegalStateException when the container's content style is
		// not layout.
		super(engine, container);

		Assert.state(ContentStyleEnum.LAYOUT.value().equals(container.getContentStyle()), "A layout controller required a container with as content style " + ContentStyleEnum.LAYOUT.toString());
	}

	/**
	 * whether buttons inside the layout should wrap or not.
	 * always true, except for horizontal layouts..
	 */
	protected boolean getWrapButtons() {
		// The layout is assigned only in init(); before that it is null, instanceof is false, and
		// this returns true.
		return !(layout instanceof HorizontalCssLayout);
	}

	/**
	 * {@inheritDoc}
	 */
	public void init() {
		IContainer container = (IContainer) getElement();
        List<PresentationStyle> presentationStyles = Arrays.asList(container.getPresentationStyles());
		
		// HORIZONTAL takes precedence, and ALIGN_RIGHT is honoured only for horizontal layouts.
		if (presentationStyles.contains(PresentationStyleEnum.HORIZONTAL.value())) {
			layout = new HorizontalCssLayout();
			if (presentationStyles.contains(PresentationStyleEnum.ALIGN_RIGHT.value())) {
				((HorizontalCssLayout) layout).setAlignRight(true);
			}
		} else {
			layout = new VerticalCssLayout();
		}
		
		if (presentationStyles.contains(PresentationStyleEnum.FULL_HEIGHT.value())) {
			layout.setHeight("100%");
		}
		
		if (presentationStyles.contains(PresentationStyleEnum.FULL_WIDTH.value())) {
			layout.setWidth("100%");
		}
		
		// This runs after the full-height and full-width styles, so UNDEFINED_SIZE overrides both.
		if (presentationStyles.contains(PresentationStyleEnum.UNDEFINED_SIZE.value())) {
			layout.setSizeUndefined();
		}
		
		// Explicit size properties come last and override all size styles; a width of 300 becomes
		// "300px".
		if (container.getProperty("width") != null) {
			layout.setWidth(container.getProperty("width") + "px");
		}
		
		if (container.getProperty("height") != null) {
			layout.setHeight(container.getProperty("height") + "px");
		}
		
		// MARGIN turns on all four sides and ignores the per-side margin styles.
		if (presentationStyles.contains(PresentationStyleEnum.MARGIN.value())) {
			layout.setMargin(true);
		} else {
			layout.setMargin(
					presentationStyles.contains(PresentationStyleEnum.MARGIN_TOP.value()), 
					presentationStyles.contains(PresentationStyleEnum.MARGIN_RIGHT.value()), 
					presentationStyles.contains(PresentationStyleEnum.MARGIN_BOTTOM.value()), 
					presentationStyles.contains(PresentationStyleEnum.MARGIN_LEFT.value()));
		}
		
		// add a specific style name for the container
		layout.addStyleName("aq-" + container.getName());

		super.setComponent(layout);
		
		super.init();
	}

	/**
	 * {@inheritDoc}
	 */
	public AbstractLayout getChildrenLayout() {
		// This is null until init() has run.
		return layout;
	}

}
