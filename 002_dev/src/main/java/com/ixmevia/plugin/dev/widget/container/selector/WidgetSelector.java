/*
 * Shows several child widgets as tabs: a row of selector buttons plus the content of only the
 * active child. addWidget registers children under generated keys. initializeState creates one
 * state per child and makes the first child active. handleEvent forwards each event to the active
 * child, then switches tabs when a tab button was pressed, and composeContainer renders the
 * buttons and the active child. The selector and its WidgetSelectorState share the generated keys,
 * so children must be added before initializeState runs.
 */
package com.ixmevia.plugin.dev.widget.container.selector;

import com.ixmevia.interactions.composer.ElementType;
import com.ixmevia.interactions.composer.model.Button;
import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.composer.model.Element;
import com.ixmevia.interactions.composer.model.FailedElement;
import com.ixmevia.interactions.foundation.exception.AppException;
import com.ixmevia.interactions.foundation.text.MultilingualText;
import com.ixmevia.plugin.dev.widget.AbstractIxmeviaWidget;
import com.ixmevia.plugin.dev.widget.IIxmeviaWidget;
import com.ixmevia.plugin.dev.widget.IIxmeviaWidgetContainer;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.IWidgetEvent;
import com.ixmevia.plugin.dev.widget.IWidgetState;
import com.ixmevia.plugin.dev.widget.util.ContentStyleEnum;
import com.ixmevia.plugin.dev.widget.util.Layout;
import com.ixmevia.plugin.dev.widget.util.PresentationStyleEnum;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

public class WidgetSelector extends AbstractIxmeviaWidget implements IIxmeviaWidgetContainer {

    private static final Logger LOG = LoggerFactory.getLogger(WidgetSelector.class);

    private final Map<String, IIxmeviaWidget> widgets = new LinkedHashMap<>();
    /**
     * Keeps the generated keys in insertion order, which sets the first active tab and the order
     * of the buttons.
     */
    private final List<String> orderedWidgetNames = new ArrayList<>();

    private final String displayName;
    private final String name;

    public WidgetSelector(final String name, final String displayName) {
        Assert.notNull(name, "Name is mandatory");
        this.name = name;
        this.displayName = displayName;
    }

    public void addWidget(IIxmeviaWidget widget) {
        // Keys follow the count so far, e.g. the third widget added becomes "widget2"; the same
        // key is the suffix of its tab button name.
        String widgetName = "widget" + widgets.size();
        orderedWidgetNames.add(widgetName);
        widgets.put(widgetName, widget);
    }

    @Override
    public IWidgetState initializeState(IWidgetContext context) throws AppException {
        WidgetSelectorState state = new WidgetSelectorState();

        // With no children, the state has no active name and no child states.
        if (orderedWidgetNames.size() == 0) {
            return state;
        }

        state.setActive(orderedWidgetNames.get(0));

        for (String name : orderedWidgetNames) {
            IWidgetState widgetState = widgets.get(name).initializeState(context);
            state.setState(name, widgetState);
        }

        return state;
    }

    @Override
    public void handleEvent(IWidgetContext context, IWidgetState s, IWidgetEvent event) throws AppException {
        WidgetSelectorState state = (WidgetSelectorState) s;

        if (state == null) {
            return;
        }

        String elementName = null;

        if (event.getAction() != null) {
            elementName = event.getAction().getName();
        }

        state.setError(null);

        // Runs before the tab switch below, so a tab button press is still passed to the child
        // that was active until then.
        if (state.getActiveWidgetName() != null) {
            IWidgetState widgetState = state.getState(state.getActiveWidgetName());
            widgets.get(state.getActiveWidgetName()).handleEvent(context, widgetState, event);
        }

        // Tab buttons are named this.name plus a key, e.g. "tabs" + "widget1"; stripping the
        // prefix gives "widget1", which becomes active only when registered, so any other action
        // keeps the current tab.
        if (elementName != null && elementName.startsWith(this.name)
                && widgets.containsKey(elementName.substring(this.name.length()))) {
            state.setActive(elementName.substring(this.name.length()));
        }
    }

    @Override
    public Container composeContainer(IWidgetContext context, IWidgetState s) throws AppException {
        WidgetSelectorState state = (WidgetSelectorState) s;

        Container container = new Layout(this.name).asElement();
        container.setContentStyle(ContentStyleEnum.LAZY_TABCONTAINER.value());

        if (getDisplayName() != null) {
            container.setDisplayText(new MultilingualText(getDisplayName()));
        }

        container.addElement(createWidgetSelector(state));

        // Only the child whose key matches the active name, ignoring case, is composed; a child
        // that throws is logged and shown as a FailedElement in its place instead of failing the
        // whole container.
        for (String name : orderedWidgetNames) {
            if (!name.equalsIgnoreCase(state.getActiveWidgetName())) {
                continue;
            }

            IWidgetState widgetState = state.getState(name);

            try {
                Container widgetContainer = widgets.get(name).composeContainer(context, widgetState);
                container.addElement(widgetContainer);
            } catch (Exception e) {
                LOG.error("Error expanding widget: " + name, e);
                container.addElement(new FailedElement(e, name, ElementType.CONTAINER));
                continue;
            }

            break;
        }

        return container;
    }

    /**
     * Builds one button per child in registration order, captioned with the child's display name
     * and marked active when its key is the active one.
     */
    private Element createWidgetSelector(WidgetSelectorState state) {
        Container selector = new Layout("selector").asElement();
        for (String name : orderedWidgetNames) {
            Button button = new Button(this.name +name, new MultilingualText(widgets.get(name).getDisplayName()));
            if (state.getActiveWidgetName().equals(name)) {
                button.setPresentationStyle(PresentationStyleEnum.ELEMENT_ACTIVE.value());
            }
            selector.addElement(button);
        }
        return selector;
    }

    public List<String> getWidgetNames() {
        return orderedWidgetNames;
    }

    public IIxmeviaWidget getWidget(String name) {
        return widgets.get(name);
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }
}
