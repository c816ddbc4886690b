/*
 * Shows each child controller's component as a tab of a full-width Vaadin tab sheet instead of
 * adding it to a layout. Adding, inserting, replacing and removing children are mapped onto tab
 * sheet calls, and each new tab takes its caption from the child element's display text in the
 * current language. Changing the selected tab submits this element's runtime key.
 */
package com.ixmevia.plugin.dev.controller.vaadin.controller;

import com.ixmevia.interactions.composer.ICompositeElement;
import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.web.ui.vaadin.controller.IController;
import com.ixmevia.web.ui.vaadin.controller.impl.AbstractContentController;
import com.ixmevia.web.ui.vaadin.engine.IVaadinEngine;
import com.vaadin.ui.AbstractLayout;
import com.vaadin.ui.CssLayout;
import com.vaadin.ui.TabSheet;

/**
 * Controller for a tabsheet based container.
 * 
 * 
 */
public class TabSheetController extends AbstractContentController {

  /**
   * Tabsheet.
   */
  private final TabSheet tabSheet;

  /**
   * Creates the controller based on the given container.
   * @param engine The vaadin engine
   * @param element The container to base the tabsheet on
   */
  public TabSheetController(IVaadinEngine engine, ICompositeElement element) {
    super(engine, element);
    this.tabSheet = new TabSheet();
    super.setComponent(this.tabSheet);

    this.tabSheet.setWidth("100%");
    this.tabSheet.addListener(new TabSheet.SelectedTabChangeListener() {
      public void selectedTabChange(TabSheet.SelectedTabChangeEvent event) {
        // Any change of the selected tab submits the tab sheet element's runtime key with false.
        getEngine().submit(getElement().getRuntimeKey(), false);
      }

    });
  }


  /**
   * Adds the child controller as a new tab.
   * 
   * @see com.ixmevia.web.ui.vaadin.controller.IController#addChild(com.ixmevia.web.ui.vaadin.controller.IController)
   */
  @Override
  protected void addChild(IController controller) {
    // An index of -1 marks an append; addController treats it as no position.
    this.addController(controller, -1);
  }

  private void addController(IController controller, int index) {
    // Each tab's component is stretched to the full tab area, and layouts get a margin, before the
    // tab is added.
    controller.getComponent().setSizeFull();

    if (controller.getComponent() instanceof AbstractLayout) {
      ((AbstractLayout) controller.getComponent()).setMargin(true);
    }
    if (index != -1) {
      this.tabSheet.addTab(controller.getComponent(), index);
    } else {
      this.tabSheet.addTab(controller.getComponent());
    }
    // The caption can only be set after addTab, since getTab finds the tab by a component that
    // must already be in the sheet.
    setCaption(controller);

  }

  private void setCaption(IController controller) {
    Container container = (Container) controller.getElement();

    String caption = "";
    if (container.getDisplayText() != null) {
      caption = container.getDisplayText().getValue(
          this.getCurrentLanguage().getCode());
      // The display text is moved into the tab caption and then cleared on the element, so calling
      // setCaption again for the same element gives an empty caption.
      container.setDisplayText(null);
    }

    this.tabSheet.getTab(controller.getComponent()).setCaption(caption);
  }

  /**
   * Adds the child controller as a new tab at the given position.
   * 
   * @see com.ixmevia.web.ui.vaadin.controller.IController#addChild(com.ixmevia.web.ui.vaadin.controller.IController)
   */
  @Override
  protected void addChild(IController controller, int index) {
    this.addController(controller, index);
  }

  @Override
  protected void removeAllChildren() {
    this.tabSheet.removeAllComponents();
  }

  /**
   * @see com.ixmevia.web.ui.vaadin.controller.impl.AbstractContentController#removeChild(com.ixmevia.web.ui.vaadin.controller.IController)
   */
  @Override
  protected void removeChild(IController controller) {
    this.tabSheet.removeComponent(controller.getComponent());
  }

  @Override
  protected void replaceChild(IController originalController, IController newController) {
    this.tabSheet.replaceComponent(originalController.getComponent(), newController.getComponent());
    setCaption(newController);
  }

  @Override
  public AbstractLayout getChildrenLayout() {
    // Returns a new, unattached layout on each call; children reach the tab sheet through the
    // addChild overrides instead.
    return new CssLayout();
  }

}
