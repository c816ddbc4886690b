package com.ixmevia.plugin.dev.controller.vaadin.controller;

import com.ixmevia.interactions.composer.ICompositeElement;
import com.ixmevia.plugin.dev.widget.util.PresentationStyleEnum;
import com.ixmevia.web.ui.vaadin.controller.impl.AbstractContentController;
import com.ixmevia.web.ui.vaadin.engine.IVaadinEngine;
import com.vaadin.ui.AbstractLayout;
import com.vaadin.ui.AbstractSplitPanel;
import com.vaadin.ui.HorizontalSplitPanel;
import com.vaadin.ui.VerticalSplitPanel;

/**
 * Controller for a split panel containing 2 components.
 * 
 * 
 */
public class SplitPanelController extends AbstractContentController {

  /**
   * Split panel.
   */
  private final AbstractSplitPanel panel;

  /**
   * Creates the controller based on the horizontal presentation style of the element.
   * @param engine The vaadin engine
   * @param element The composite to base the split panel on
   */
  public SplitPanelController(IVaadinEngine engine, ICompositeElement element) {
    super(engine, element);
    // The HORIZONTAL style puts the two parts side by side; any other style stacks them.
    if (element.hasPresentationStyle(PresentationStyleEnum.HORIZONTAL.value())) {
      panel = new HorizontalSplitPanel();
    } else {
      panel = new VerticalSplitPanel();
    }
    // The first component gets 30 percent of the panel.
    panel.setSplitPosition(30f);
    panel.setSizeFull();

    super.setComponent(panel);
  }

  @Override
  public AbstractLayout getChildrenLayout() {
    // Children are added straight to the split panel, which holds at most two components.
    return this.panel;
  }

}
