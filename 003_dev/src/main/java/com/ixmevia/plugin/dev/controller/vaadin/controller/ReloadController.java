package com.ixmevia.plugin.dev.controller.vaadin.controller;

import com.ixmevia.interactions.composer.IElement;
import com.ixmevia.web.ui.vaadin.controller.impl.AbstractController;
import com.ixmevia.web.ui.vaadin.engine.IVaadinEngine;
import com.ixmevia.web.ui.vaadin.engine.VaadinEvent;
import com.vaadin.ui.Label;

/**
 * Simple controller to reload the vaadin session and reload the page afterwards.
 * 
 * 
 */
public class ReloadController extends AbstractController {

  /**
   * Creates the new controller.
   * @param engine The engine to use
   * @param element The element to control.
   */
  public ReloadController(IVaadinEngine engine, IElement element) {
    super(engine, element);
  } 

  @Override
  public void init() {
    // The path comes from the URL builder. The "../../../../.." prefix climbs five levels from the
    // current page before the path is appended.
    String path = this.getEngine().getContext().getUrlBuilder().createUrl("dev/invalidateSession.html");
    this.getEngine().getContext().getMainWindow().executeJavaScript(
        "window.location.href='../../../../.." + path + "'");
    // An empty label is the component. fillEvent adds nothing, since the page navigates away.
    super.setComponent(new Label());
  }

  @Override
  public void fillEvent(VaadinEvent event) {
    // do nothing
  }

}
