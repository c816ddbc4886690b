/*
 * A container controller whose only change is to return false from renderCaption, so the inherited
 * container controller does not render the container's caption.
 */
package com.ixmevia.plugin.dev.controller.vaadin.controller;

import com.ixmevia.interactions.composer.IContainer;
import com.ixmevia.web.ui.vaadin.controller.impl.generic.ContainerController;
import com.ixmevia.web.ui.vaadin.engine.IVaadinEngine;

/**
 * Controller for the tabs.
 * 
 * 
 */
public class TabController extends ContainerController {

  /**
   * Constructor.
   * 
   * @param engine Engine
   * @param container Container
   */
  public TabController(IVaadinEngine engine, IContainer container) {
    super(engine, container);
  }

  @Override
  protected boolean renderCaption() {
    return false;
  }
}
