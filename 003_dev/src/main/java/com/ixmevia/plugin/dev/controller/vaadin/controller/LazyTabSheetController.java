package com.ixmevia.plugin.dev.controller.vaadin.controller;

import com.ixmevia.interactions.composer.IButton;
import com.ixmevia.interactions.composer.ICompositeElement;
import com.ixmevia.interactions.composer.IContainer;
import com.ixmevia.interactions.composer.IElement;
import com.ixmevia.plugin.dev.widget.util.ContentStyleEnum;
import com.ixmevia.plugin.dev.widget.util.PresentationStyleEnum;
import com.ixmevia.web.ui.vaadin.component.VerticalCssLayout;
import com.ixmevia.web.ui.vaadin.controller.IController;
import com.ixmevia.web.ui.vaadin.controller.impl.AbstractController;
import com.ixmevia.web.ui.vaadin.engine.IVaadinEngine;
import com.ixmevia.web.ui.vaadin.engine.VaadinEvent;
import com.vaadin.ui.AbstractLayout;
import com.vaadin.ui.CssLayout;
import com.vaadin.ui.TabSheet;

/**
 * Controller for a tab sheet. This controller is used to support lazy loading
 * for a tab sheet.
 * 
 */
public class LazyTabSheetController extends AbstractController implements TabSheet.SelectedTabChangeListener {

	/** the tab sheet */
	private TabSheet tabSheet;
	/** the current active button */
	private IButton activeButton;
	/** the current active controller */
	private IController controller;

	/**
	 * Creates a new instance.
	 * 
	 * @param engine
	 *            the engine
	 * @param tabContainer
	 *            the tab container
	 */
	public LazyTabSheetController(final IVaadinEngine engine, final ICompositeElement tabContainer) {
		super(engine, tabContainer);
		
		// Element 0 must hold the tab buttons and element 1 the active content; every later
		// getElement(0) or getElement(1) relies on this check.
		if (tabContainer.getElementCount() != 2) {
			throw new IllegalArgumentException("The container for the lazy tab sheet controler must contain two containers");
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void init() {
		tabSheet = new TabSheet() {

			// The parent is known only once attached, so the margin of an enclosing CssLayout is
			// cleared here.
			public void attach() {
				super.attach();
				if (getParent() instanceof CssLayout) {
				    ((CssLayout) getParent()).setMargin(false);
				}
			}
		};
		tabSheet.setSizeFull();
		setTabs();
		super.setComponent(tabSheet);
		super.init();
	}

	/**
	 * {@inheritDoc}
	 */
	public void update(final IElement element) {
		super.update(element);
		IContainer container = (IContainer) getElement();
		
		IButton newActiveButton = getActiveButton(container);

		// Same active tab: the existing content controller is kept and updated in place.
		if (activeButton.getName().equals(newActiveButton.getName())) {
			// tab has not changed, just update the content
			controller.update(container.getElement(1));
						
			// selectedTabChange removed the listener before submitting, so each update path adds
			// it back.
			tabSheet.addListener(this);
			return;
		}

		activeButton = newActiveButton;
		controller.destroy();
		// A different tab is now active, so a fresh controller is created and initialised for
		// element 1.
		setCurrentController(container);		
		
		// Tab contents are the VerticalCssLayouts built in setTabs; the old content is replaced
		// with the new controller's component.
		AbstractLayout tabContent = (AbstractLayout) tabSheet.getSelectedTab();
		tabContent.removeAllComponents();
		tabContent.addComponent(controller.getComponent());
		
		tabSheet.addListener(this);
	}

	/**
	 * {@inheritDoc}
	 */
	public void selectedTabChange(final TabSheet.SelectedTabChangeEvent event) {
		// we have to change the presentation style of the active button
		// we cannot do that directly, because a full submit need to be avoided
		// (e.g., for the default value).
		// so we are doing a submit transmitting the postback action of the
		// button
		// to change its presentation style
		Object data = ((AbstractLayout) event.getTabSheet().getSelectedTab()).getData();

		// The listener stays detached until update() adds it back, so no further tab changes
		// submit in the meantime.
		tabSheet.removeListener(this);
		// The data is the IButton that setTabs stored on the tab content.
		getEngine().submit(((IButton) data).getRuntimeKey(), false);
	}

	/**
	 * Returns the button that should currently be active.
	 * 
	 * @return the active button
	 */
	private IButton getActiveButton(final IContainer tabContainer) {
		// tabSet structure:
		// container with headers and content
		// |--- buttons
		// |--- active content

		// helper for finding the active tab
		for (IElement element : ((IContainer) tabContainer.getElement(0)).getElements()) {
			// Every element under element 0 is cast to IButton, so any other element type throws
			// ClassCastException.
			IButton button = (IButton) element;
			if (button.hasPresentationStyle(PresentationStyleEnum.ELEMENT_ACTIVE.value())) {
				return button;
			}
		}

		// Null is returned when no button carries ELEMENT_ACTIVE.
		return null;
	}
	
	/**
	 * Sets the flow elements in the tabs.
	 */
	private void setTabs() {
		IContainer container = (IContainer) getElement();
		// The content controller is created before the tabs so the active tab can receive its
		// component.
		setCurrentController(container);
		
		// tabSet structure:
		// container with headers and content
		// |--- buttons
		// |--- active content

		for (IElement element : ((IContainer) container.getElement(0)).getElements()) {
			IButton button = (IButton) element;
			
			CssLayout tabContent = new VerticalCssLayout();
			tabContent.addStyleName(ContentStyleEnum.TAB.value().getName());
			tabContent.setSizeFull();
			tabContent.setData(button);

			tabSheet.addTab(tabContent, button.getCaption().getValue(getCurrentLanguage().getCode()), null);
			
			// set the current active tab 
			if (button.hasPresentationStyle(PresentationStyleEnum.ELEMENT_ACTIVE.value())) {
				this.activeButton = button;
				// Only the active tab is filled; the other tabs stay empty until selected, which
				// triggers a submit.
				tabSheet.setSelectedTab(tabContent);
								
				tabContent.addComponent(controller.getComponent());
			}			
		}

		// The listener is added after setSelectedTab, so the initial selection does not fire a
		// submit.
		tabSheet.addListener(this);
	}
	
	/**
	 * Sets the current controller for the active content.
	 * @param container the container
	 */
	private void setCurrentController(IContainer container) {
		controller = getEngine().getControllerFactory().getController(getEngine(), container.getElement(1));
		controller.init();			
	}

	/**
	 * {@inheritDoc}
	 */
	public void fillEvent(VaadinEvent event) {
		// Only the active content controller contributes to the event.
		controller.fillEvent(event);
	}
}
