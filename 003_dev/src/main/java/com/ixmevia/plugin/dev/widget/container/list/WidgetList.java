/*
 * Shows child widgets one after another in the order they were added, each with its own state in a
 * WidgetListState. Composing asks each child for its container, stores it in the list state by
 * index and adds it to a layout. Handling an event searches those stored containers for the fired
 * element and passes a filtered WrappedEvent to the child that owns it. composeContainer must run
 * before handleEvent can route anything. All widgets must be added before initializeState, because
 * that is when the state's content array is sized.
 */
package com.ixmevia.plugin.dev.widget.container.list;

import com.ixmevia.interactions.composer.ElementType;
import com.ixmevia.interactions.composer.IElement;
import com.ixmevia.interactions.composer.RuntimeKey;
import com.ixmevia.interactions.composer.exception.UnknownKeyException;
import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.composer.model.ContentStyle;
import com.ixmevia.interactions.composer.model.FailedElement;
import com.ixmevia.interactions.foundation.exception.AppException;
import com.ixmevia.interactions.foundation.text.MultilingualText;
import com.ixmevia.plugin.dev.widget.AbstractIxmeviaWidget;
import com.ixmevia.plugin.dev.widget.IIxmeviaWidget;
import com.ixmevia.plugin.dev.widget.IIxmeviaWidgetContainer;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.IWidgetEvent;
import com.ixmevia.plugin.dev.widget.IWidgetState;
import com.ixmevia.plugin.dev.widget.util.Layout;
import com.ixmevia.plugin.dev.widget.util.PresentationStyleEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

/**
 * A list of independent widgets that have their own state. Though the state is handled
 * by the widgets themselves, there will be an individual {@link IWidgetState} stored
 * within the list state (one state per widget, whether it is in use 
 * or not).
 */
public class WidgetList extends AbstractIxmeviaWidget implements IIxmeviaWidgetContainer { 
    
    private static final Logger LOG = LoggerFactory.getLogger(WidgetList.class);

    private final HashMap<String, IIxmeviaWidget> widgets = new HashMap<String, IIxmeviaWidget>();
    
    /**
     * Widget names in the order the widgets were added. 
     */
    private final List<String> orderedWidgetNames = new ArrayList<String>();
    
	protected final String name;
	protected final String title;
	private ContentStyle contentStyle;

	/**
	 * Description text added above the widgets.
	 */
	private String description;
	
	public WidgetList(String name, String title) {
		Assert.notNull(name, "Name is mandatory");
		this.name = name;
		this.title = title;
	}
	
    public WidgetList(String name, String title, String description) {
        Assert.notNull(name, "Name is mandatory");
        this.name = name;
        this.title = title;
        this.description = description;
    }

	public void addWidget(IIxmeviaWidget widget) {
	    // Names come from the current count, so the first widget is "widget0" and the second
	    // "widget1". The same widget added twice gets two names and two states.
	    String widgetName = "widget" + widgets.size();
	    orderedWidgetNames.add(widgetName);
		this.widgets.put(widgetName, widget);
	}
	
	/**
	 * Sets the content style applied to each widget's container.
	 */
	public void setWidgetsContentStyle(ContentStyle contentStyle) {
	    this.contentStyle = contentStyle;
	}

	@Override
	public IWidgetState initializeState(IWidgetContext context) throws AppException {
		// The content array is sized from the widget count at this point. The index loops in
		// handleEvent and composeContainer rely on that size staying unchanged.
		WidgetListState listState = new WidgetListState(orderedWidgetNames.size());
		for (String name : orderedWidgetNames) {
			IWidgetState widgetState = widgets.get(name).initializeState(context);
			listState.setState(name, widgetState);
		}
		return listState;
	}

    @Override
    public void handleEvent(IWidgetContext context, IWidgetState state, IWidgetEvent event) throws AppException {
        WidgetListState listState = (WidgetListState) state;
        // Events without an action are dropped here, so their updated fields reach no child.
        if (event.getAction() == null) {
            return;
        }
        RuntimeKey firedElementID = event.getAction().getRuntimeKey();
        // The error is reset on every event that carries an action.
        listState.setError(null);
        
        for (int i=0; i<orderedWidgetNames.size(); i++) {
            // Search for the widget whose content holds the fired element.
            Container widgetContent = listState.getWidgetContent(i);

            if (widgetContent != null) {
                IElement firedElement = null;
                try {
                    firedElement = widgetContent.getElement(firedElementID);
                } catch (UnknownKeyException x) {
                    continue;
                }
                if (firedElement != null) {
                    IWidgetState widgetState = listState.getState(orderedWidgetNames.get(i));
                    // Only the first widget whose content holds the key gets the event. It is
                    // wrapped so the widget sees only its own fields and action.
                    widgets.get(orderedWidgetNames.get(i)).handleEvent(context, widgetState, new WrappedEvent(widgetContent, event));
                    break;
                }
            }
        }
    }

    @Override
    public Container composeContainer(IWidgetContext context, IWidgetState state) throws AppException {
        Container container = new Layout(name).asElement();
        
        // The description container reuses the list's name and comes before every widget
        // container.
        if (description != null) {
            Container inlineContainer = new Container(name);
            inlineContainer.setPresentationStyle(PresentationStyleEnum.WIDGET_DESCRIPTION.value());
            inlineContainer.setDisplayText(new MultilingualText(description));
            container.addElement(inlineContainer);
        }
        
        WidgetListState listState = (WidgetListState) state;       
        // The containers are collected in an array and added in a single addElements call after
        // the loop, in add order.
        Container[] containers = new Container[orderedWidgetNames.size()];
        
        for (int i=0; i<orderedWidgetNames.size(); i++) {
            final String name = orderedWidgetNames.get(i);
            final IIxmeviaWidget widget = widgets.get(name);
            final IWidgetState widgetState = listState.getState(name);
            try {
                containers[i] = widget.composeContainer(context, widgetState);
                containers[i].setDisplayText(new MultilingualText(widget.getDisplayName()));
                if (contentStyle != null) {
                    containers[i].setContentStyle(contentStyle);
                }
            } catch (Exception x) {
                LOG.error("Error expanding widget: " + name, x);
                containers[i] = new FailedElement(x, name, ElementType.CONTAINER);
            }
            listState.setWidgetContent(i, containers[i]);
        }
        container.addElements(containers);        
        return container;
    }

    /* (non-Javadoc)
     * @see com.ixmevia.plugin.dev.widget.IIxmeviaWidget#getDisplayName()
     */
    @Override
    public String getDisplayName() {
        return title;
    }

    @Override
    public List<String> getWidgetNames() {
        // Returns the internal list itself, in add order.
        return orderedWidgetNames;
    }

    /* (non-Javadoc)
     * @see com.ixmevia.plugin.dev.widget.IIxmeviaWidgetContainer#getWidget(java.lang.String)
     */
    @Override
    public IIxmeviaWidget getWidget(String name) {
        return widgets.get(name);
    }

}
