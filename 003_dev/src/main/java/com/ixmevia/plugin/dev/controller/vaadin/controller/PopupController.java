/*
 * Shows a composer container as a Vaadin window over the main window, while this controller's own
 * component in the page is only an invisible label. The constructor requires the container's first
 * element to be a button with the popup-close style, builds the window and its content layout,
 * registers the window with the wrapping popup engine and attaches it. The element name, stored as
 * the window's data, identifies the popup: it keeps a second window with the same name from being
 * attached and keys the saved position and size in the user settings. Closing the window saves its
 * geometry, submits the close button and destroys the controller.
 */
package com.ixmevia.plugin.dev.controller.vaadin.controller;

import com.ixmevia.interactions.composer.IButton;
import com.ixmevia.interactions.composer.IContainer;
import com.ixmevia.interactions.composer.IElement;
import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.composer.model.PresentationStyle;
import com.ixmevia.interactions.foundation.exception.InvalidStateException;
import com.ixmevia.plugin.dev.controller.vaadin.VaadinPopupWigetEngine;
import com.ixmevia.plugin.dev.controller.vaadin.VaadinWidgetEngine;
import com.ixmevia.plugin.dev.widget.util.PresentationStyleEnum;
import com.ixmevia.web.ui.vaadin.component.VerticalCssLayout;
import com.ixmevia.web.ui.vaadin.controller.impl.AbstractContentController;
import com.ixmevia.web.ui.vaadin.engine.IVaadinEngine;
import com.ixmevia.web.ui.vaadin.engine.VaadinEvent;
import com.vaadin.ui.AbstractLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.Window;

import java.util.Iterator;
import java.util.Set;

/**
 * Represents a popup, which will be displayed using the {@link Window} class
 * 
 */
public class PopupController extends AbstractContentController {

  /**
   * Window shown over the main window; its data is the element name.
   */
  private final Window window;

  private final AbstractLayout content;

  public PopupController(IVaadinEngine engine, final IContainer element) {
    // The engine is wrapped so that code holding this controller's engine, such as a session
    // button, can reach the popup window through it.
    super(new VaadinPopupWigetEngine(engine), element);
    final IElement closeButton = element.getElement(0);
    // A null or non-button first element fails here; a button without the close style fails in the
    // next check.
    if (closeButton == null || !((closeButton) instanceof IButton)) {
      throw new InvalidStateException(
          "A popup container should have a close button as first element");
    }

    if (!closeButton.hasPresentationStyle(PresentationStyleEnum.BUTTON_POPUPCLOSE.value())) {
      throw new InvalidStateException(
          "A popup container should have a close button as first element");
    }

    String title = "";
    if (element.getDisplayText() != null) {
      title = element.getDisplayText().getValue(
          getCurrentLanguage().getCode());
    }

    this.window = new Window(title);
    this.window.setModal(element.hasPresentationStyle(PresentationStyleEnum.POPUP_MODAL.value()));
    for (PresentationStyle p : element.getPresentationStyles()) {
      this.window.addStyleName(p.getName());
    }
    // The element name set as window data is what addWindow compares against other child windows
    // and what getSettingName puts into the settings key, so it must be set before addWindow runs
    // below.
    this.window.setData(element.getName());
    if (element.hasPresentationStyle(PresentationStyleEnum.POPUP_DIALOG.value())) {
      this.window.addStyleName("dialog");
    }
    this.window.addStyleName(element.getName());
    this.content = new VerticalCssLayout();
    this.content.setSizeFull();
    this.content.setMargin(true);
    this.content.addStyleName(PresentationStyleEnum.POPUP_CONTENT.value().getName());
    this.window.setContent(this.content);
    // Closing saves the geometry first, then submits the close button's runtime key with false,
    // then destroys this controller, which also removes the window from the main window.
    this.window.addListener(new Window.CloseListener() {

      public void windowClose(Window.CloseEvent e) {
        saveWindowPosition();
        getEngine().submit(closeButton.getRuntimeKey(), false);
        PopupController.this.destroy();
      }
    });
    this.window.addListener(new Window.ResizeListener() {
      public void windowResized(Window.ResizeEvent e) {
        saveWindowPosition();
      }
    });
    // An invisible label occupies the container's place in the page; the visible content lives in
    // the window.
    Label label = new Label();
    label.setVisible(false);


    super.setComponent(label);
    // Stores the window on the popup engine, where getPopupWindow returns it to other controllers
    // sharing this engine.
    this.getPopupEngine().setPopupWindow(window);
    this.addWindow();
  }
  
  private VaadinPopupWigetEngine getPopupEngine() {
    return (VaadinPopupWigetEngine)this.getEngine();
  }

  /**
   * Attaches the window unless a child window of the main window already carries the same data; in
   * that case the window is neither positioned nor shown, so this method attaches at most one
   * window per element name.
   */
  public void addWindow() {
    Set<Window> childWindows = this.getEngine().getContext().getMainWindow().getChildWindows();
    Iterator<Window> iterator = childWindows.iterator();
    while (iterator.hasNext()) {
      Window curWindow = iterator.next();
      if (curWindow.getData().equals(window.getData())) {
        return;
      }
    }
  
    // Size and position are applied just before attaching, and only for a window that is newly
    // attached.
    initPosition();
    this.getEngine().getContext().getMainWindow().addWindow(this.window);
  }

  @Override
  public void destroy() {
    super.destroy();
    this.getEngine().getContext().getMainWindow().removeWindow(this.window);
  }

  @Override
  public void fillEvent(VaadinEvent event) {
    // Geometry is saved on every event fill, so a moved window's position is stored even when it
    // is never resized or closed.
    this.saveWindowPosition();
    super.fillEvent(event);
  }

  /**
   * Children of the popup go into the window's content layout, not into the invisible label.
   */
  public AbstractLayout getChildrenLayout() {
    return this.content;
  }
  
  /**
   * For example, an element named "x" gives "ixmevia.widget.window.x".
   */
  private String getSettingName() {
	  return String.format("ixmevia.widget.window.%s", window.getData());
  }
  
  /**
   * The position comes from the stored user setting; the size too when it was stored in pixels
   * (a size of -1 was not set by the user), else from the element's "width" and
   * "height" properties in pixels, else 75% each. Only "width" is checked; "height" is read
   * whenever "width" is present.
   */
  private void initPosition() {
	  if (this.getEngine().getContext() instanceof VaadinWidgetEngine) {
	      VaadinWidgetEngine widgetEngine = (VaadinWidgetEngine) this.getEngine().getContext();
	      Object value = widgetEngine.getUserSettings().getValue(this.getSettingName());
	      if ((value != null) && (value instanceof PopupDimension)) {
	    	  PopupDimension dimension = (PopupDimension)value;
	    	  this.window.setPositionX(dimension.getPositionX());
	    	  this.window.setPositionY(dimension.getPositionY());
	    	  if (dimension.getWidth() >= 0 && dimension.getHeight() >= 0) {
	    		  this.window.setWidth(dimension.getWidth() + "px");
	    		  this.window.setHeight(dimension.getHeight() + "px");
	    		  return;
	    	  }
	      }
	  }
	  // set the dimension from the element's properties
	  Container popup = (Container) this.getElement();
	  Object width = popup.getProperty("width");
	  if (width != null) {
		  this.window.setWidth(popup.getProperty("width") + "px");
		  this.window.setHeight(popup.getProperty("height") + "px");
	  } else {
		  // Set default
		  this.window.setWidth("75%");
		  this.window.setHeight("75%");
	  }
  }
  
  protected void saveWindowPosition() {
	  // The engine is the popup wrapper; its context is the widget engine that holds the settings.
	  if (this.getEngine().getContext() instanceof VaadinWidgetEngine) {
	      VaadinWidgetEngine widgetEngine = (VaadinWidgetEngine) this.getEngine().getContext();
	      // A size the user has not set (e.g. the default 75%) is not in pixels; -1 keeps it unsaved.
	      PopupDimension dimension = new PopupDimension(window.getPositionX(), window.getPositionY(),
	    		  window.getWidthUnits() == Window.UNITS_PIXELS ? window.getWidth() : -1,
	    		  window.getHeightUnits() == Window.UNITS_PIXELS ? window.getHeight() : -1);
	      widgetEngine.getUserSettings().setValue(this.getSettingName(), dimension);
	  }
  }
}
