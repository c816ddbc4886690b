/*
 * Stores, for a WidgetList, each child's state by name and each child's last composed container by
 * position, plus an error. The two are filled at different times: states by initializeState,
 * contents by composeContainer.
 */
package com.ixmevia.plugin.dev.widget.container.list;

import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.plugin.dev.widget.IWidgetState;
import com.ixmevia.plugin.dev.widget.IWidgetStateContainer;

import java.util.HashMap;
import java.util.Set;

/**
 * State of a widget list: the state and the last composed content of each widget,
 * plus an error.
 */
public class WidgetListState implements IWidgetState, IWidgetStateContainer {

    private static final long serialVersionUID = 1L;

    private final HashMap<String, IWidgetState> widgetStates = new HashMap<String, IWidgetState>(16);

    private Exception error;

    /** last composed content of each widget, by index */
    private final Container[] containers; 
    
    /**
     * The count fixes the array size. setWidgetContent and getWidgetContent accept only indices 0
     * to numberOfWidgets-1 and otherwise throw ArrayIndexOutOfBoundsException.
     */
    public WidgetListState(int numberOfWidgets) {
        this.containers = new Container[numberOfWidgets];
    }

    public void setState(String name, IWidgetState state) {
        this.widgetStates.put(name, state);
    }

    public IWidgetState getState(String name) {
        return this.widgetStates.get(name);
    }

    /**
     * Returns the map's key view, so it reflects later setState calls.
     */
    public Set<String> getWidgetNames() {
        return this.widgetStates.keySet();
    }

    protected Exception getError() {
        return error;
    }

    protected void setError(Exception error) {
        this.error = error;
    }

    public void setWidgetContent(int i, Container container) {
        this.containers[i] = container;
    }

    public Container getWidgetContent(int i) {
        return this.containers[i];
    }

}
