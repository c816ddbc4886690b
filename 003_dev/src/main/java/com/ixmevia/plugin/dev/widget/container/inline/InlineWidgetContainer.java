/*
 * Merges several child widgets into one container. Every event goes to every child, and composing
 * pulls each child's elements into a shared "inlinewidgets" layout. A child that fails to compose
 * is replaced by a FailedElement, whose elements are absorbed the same way. The state must be an
 * AbstractWidgetContainerState holding one state per child name.
 */
package com.ixmevia.plugin.dev.widget.container.inline;

import com.ixmevia.interactions.composer.ElementType;
import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.composer.model.Element;
import com.ixmevia.interactions.composer.model.FailedElement;
import com.ixmevia.interactions.foundation.exception.AppException;
import com.ixmevia.interactions.foundation.text.MultilingualText;
import com.ixmevia.plugin.dev.widget.IIxmeviaWidget;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.IWidgetEvent;
import com.ixmevia.plugin.dev.widget.IWidgetState;
import com.ixmevia.plugin.dev.widget.container.AbstractWidgetContainer;
import com.ixmevia.plugin.dev.widget.container.AbstractWidgetContainerState;
import com.ixmevia.plugin.dev.widget.util.Layout;

/**
 * An InlineWidgetContainer is a {@link IIxmeviaWidgetContainer} that takes single,
 * inline {@link IIxmeviaWidget}s and displays them as a single widget. 
 */
public class InlineWidgetContainer extends AbstractWidgetContainer {

    public InlineWidgetContainer(String title) {
        super(title);
        // Sets the width right after the superclass constructor has built the settings.
        super.getSettings().setWidth(2);
    }
    
	@Override
	public void handleEvent(IWidgetContext context, IWidgetState state, IWidgetEvent event) throws AppException {
	    AbstractWidgetContainerState containerState = (AbstractWidgetContainerState) state;
        // There is no routing by key: each child gets the same unfiltered event, so it also sees
        // actions that belong to other children.
        for (String name : getWidgets().keySet()) {
            IWidgetState widgetState = containerState.getState(name);
            IIxmeviaWidget widget = getWidgets().get(name);
            widget.handleEvent(context, widgetState, event);
        }
	}
	
	@Override
	public Container composeContainer(IWidgetContext context, IWidgetState state) {
	    Container container = new Layout("inlinewidgets").asElement();
	    AbstractWidgetContainerState containerState = (AbstractWidgetContainerState) state;
	    
	    for (String name : getWidgets().keySet()) {
	        IWidgetState widgetState = containerState.getState(name);
	        IIxmeviaWidget widget = getWidgets().get(name);
	        Container widgetResultContainer;
	        try {
	            widgetResultContainer = widget.composeContainer(context, widgetState);
	            widgetResultContainer.setDisplayText(new MultilingualText(widget.getDisplayName()));
	        } catch (Exception x) {
	            widgetResultContainer = new FailedElement(x, name, ElementType.CONTAINER);
	        }
	        
	        // Absorb components
	        while (widgetResultContainer.getElementCount() > 0) {
	            container.addElement((Element) widgetResultContainer.removeElement(0));
	        }
	        
            // Every child's content entry points to the same shared container object. After the
            // loop, each entry therefore holds all the absorbed elements.
            containerState.setWidgetContent(name, container);
	    }
	    
		return container;
	}

}
