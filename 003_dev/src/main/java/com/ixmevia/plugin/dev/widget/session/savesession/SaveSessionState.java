/*
 * Holds one widget instance's user-entered description and a pending notification, written while
 * events are handled and read back when the container is composed.
 */
package com.ixmevia.plugin.dev.widget.session.savesession;

import com.ixmevia.plugin.dev.widget.IWidgetState;

/**
 * The widgets state.
 */
public final class SaveSessionState implements IWidgetState
{
    private String description;
    /**
     * Set after a successful save; composeContainer shows it once and then clears it to null.
     */
    private String message;

    protected SaveSessionState()
    {
        // empty constructor
    }

    protected String getDescription()
    {
        return description;
    }

    protected void setDescription(String description)
    {
        this.description = description;
    }

    protected void setMessage(String message)
    {
        this.message = message;
    }

    protected String getMessage()
    {
        return message;
    }
}
