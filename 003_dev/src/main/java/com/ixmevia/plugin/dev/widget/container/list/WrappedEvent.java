/*
 * Narrows a widget event to one widget's content. Updated fields and the action are kept only when
 * their runtime key resolves in the given container, while values and parameters pass straight
 * through to the wrapped event. WidgetList creates one per routed event, so a child does not
 * receive its siblings' fields.
 */
package com.ixmevia.plugin.dev.widget.container.list;

import com.ixmevia.interactions.composer.IElement;
import com.ixmevia.interactions.composer.IField;
import com.ixmevia.interactions.composer.exception.UnknownKeyException;
import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.plugin.dev.widget.IWidgetEvent;

import java.util.ArrayList;

/**
 * Wrapper to a widget event that only exposes the updated fields and the action
 * found in the given widget content.
 */
class WrappedEvent implements IWidgetEvent {

    private final IWidgetEvent event;
    private final Container container;

    public WrappedEvent(Container widgetContent, IWidgetEvent event) {
        this.event = event;
        this.container = widgetContent;
    }

    public IField[] getUpdatedFields() {
        // Each updated field is checked against the container. For example, three updated fields
        // of which one lies in this widget give a one-element array.
        ArrayList<IField> result = new ArrayList<IField>(16);

        for (IField field : event.getUpdatedFields()) {
            try {
                if (container.getElement(field.getRuntimeKey()) != null) {
                    result.add(field);
                }
            } catch (UnknownKeyException x) {
                // Field not defined in current widget. Swallow it.
            }
        }

        return result.toArray(new IField[result.size()]);
    }

    /**
     * Values are not filtered, so asking directly for a field of another widget still yields its
     * value.
     */
    public Object getValue(IField field) {
        return event.getValue(field);
    }

    public IElement getAction() {
        // Returns null both when there is no action and when the action's key is absent or unknown
        // in this container.
        if (event.getAction() == null) {
            return null;
        } else {
            try {
                if (container.getElement(event.getAction().getRuntimeKey()) == null) {
                    return null;
                } else {
                    return event.getAction();
                }
            } catch (UnknownKeyException x) {
                // Action not defined in current widget. Swallow it.
                return null;
            }
        }

    }

    public Object getParameter(String name) {
        return event.getParameter(name);
    }

    /**
     * Parameters set here go to the wrapped event, so any other holder of that event sees them
     * too.
     */
    public void setParameter(String name, Object value) {
        event.setParameter(name, value);
    }

}
