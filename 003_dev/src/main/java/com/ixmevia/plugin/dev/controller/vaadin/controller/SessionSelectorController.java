/*
 * Renders each button child of the container as a vertical list of Vaadin buttons built by the
 * generic button controller, skipping any other child. Each button also closes the surrounding
 * popup window when this controller's engine is a popup engine, and fillEvent contributes nothing.
 */
package com.ixmevia.plugin.dev.controller.vaadin.controller;

import com.ixmevia.interactions.composer.IButton;
import com.ixmevia.interactions.composer.IContainer;
import com.ixmevia.interactions.composer.IElement;
import com.ixmevia.plugin.dev.controller.vaadin.VaadinPopupWigetEngine;
import com.ixmevia.web.ui.vaadin.controller.impl.AbstractController;
import com.ixmevia.web.ui.vaadin.controller.impl.generic.ButtonController;
import com.ixmevia.web.ui.vaadin.engine.IVaadinEngine;
import com.ixmevia.web.ui.vaadin.engine.VaadinEvent;
import com.vaadin.ui.Button;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.ui.Window;

/**
 * Controller for the session selection dialog.
 * 
 * 
 */
public class SessionSelectorController extends AbstractController {

  /**
   * Constructor.
   * 
   * @param engine Ixmevia engine
   * @param element Element to adapt
   */
  public SessionSelectorController(IVaadinEngine engine, IElement element) {
    super(engine, element);
  }

  @Override
  public void init() {
    IContainer container = (IContainer) getElement();
    VerticalLayout layout = new VerticalLayout();

    IElement[] elements = container.getElements();
    for (int i = 0; i < elements.length; i++) {
      IElement element = elements[i];
      if (element instanceof IButton) {
        // The generic controller is initialised only to obtain its Button component; the
        // controller object itself is not kept.
        final ButtonController buttonController = new ButtonController(getEngine(), (IButton) element);
        buttonController.init();
        final Button sessionButton = (Button) buttonController.getComponent();
        sessionButton.addListener(new Button.ClickListener() {
          public void buttonClick(Button.ClickEvent event) {
            IVaadinEngine engine = getEngine();
            // Only when the engine is the popup wrapper set up by PopupController is there a
            // window to close; the close shortcut closes that window, which runs the popup's close
            // listener that saves its geometry, submits its close button and destroys its
            // controller.
            if (engine instanceof VaadinPopupWigetEngine) {
              // close the surrounding popup by triggering its close shortcut
              new Window.CloseShortcut(((VaadinPopupWigetEngine) engine).getPopupWindow(), Integer.MIN_VALUE)
                  .handleAction(null, null);
            }
          }
        });
        layout.addComponent(sessionButton);
      }
    }
    super.setComponent(layout);
  }

  public void fillEvent(VaadinEvent event) {
    // do nothing
  }

}
