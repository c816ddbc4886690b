/*
 * Per-session state for the tab selector: the key of the active child, an error slot, and each
 * child's own state under its generated key. The copy constructor fills a new map with the same
 * entries, so the copy has its own map but shares the child state objects.
 */
package com.ixmevia.plugin.dev.widget.container.selector;

import com.ixmevia.plugin.dev.widget.IWidgetState;
import com.ixmevia.plugin.dev.widget.IWidgetStateContainer;

import java.util.HashMap;
import java.util.Set;

public class WidgetSelectorState implements IWidgetState, IWidgetStateContainer {
    private static final long serialVersionUID = 1L;

    private final HashMap<String, IWidgetState> widgetStates = new HashMap<>(16);

    private String active;
    private Exception error;

    public WidgetSelectorState() {
    }

    protected WidgetSelectorState(WidgetSelectorState other) {
        this.active = other.getActiveWidgetName();
        this.error = other.getError();
        this.widgetStates.putAll(other.widgetStates);
    }

    protected void setActive(String widgetName) {
        this.active = widgetName;
    }

    @Override
    public void setState(String name, IWidgetState state) {
        widgetStates.put(name, state);
    }

    @Override
    public IWidgetState getState(String name) {
        return widgetStates.get(name);
    }

    protected String getActiveWidgetName() {
        return active;
    }

    protected Exception getError() {
        return error;
    }

    protected void setError(Exception error) {
        this.error = error;
    }

    @Override
    public Set<String> getWidgetNames() {
        // Returns the map's live key view, so it reflects later setState calls.
        return widgetStates.keySet();
    }
}
