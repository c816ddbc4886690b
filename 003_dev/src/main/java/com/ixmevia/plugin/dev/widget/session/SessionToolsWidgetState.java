/*
 * Holds the tools page's changing state: the current iframe URL and the ordered list of open
 * widget ids, alongside the per-widget states kept by the base class. Opening and closing are
 * strict and throw InvalidStateException on a repeated open or on closing an id that is not open.
 */
package com.ixmevia.plugin.dev.widget.session;

import com.ixmevia.interactions.foundation.exception.InvalidStateException;
import com.ixmevia.plugin.dev.widget.container.AbstractWidgetContainerState;

import java.util.ArrayList;
import java.util.List;

public final class SessionToolsWidgetState extends AbstractWidgetContainerState
{
    private static final long serialVersionUID = 1L;

    /**
     * Insertion order is kept, so popups are composed in the order they were opened. The getter
     * returns this live list, not a copy.
     */
    private final List<String> openedWidgets = new ArrayList<String>(16);

    private String pageUrl;

    protected SessionToolsWidgetState(String pageUrl)
    {
        this.pageUrl = pageUrl;
    }

    protected List<String> getOpenedWidgets()
    {
        return openedWidgets;
    }

    protected void openWidget(String widget)
    {
        if (isWidgetOpen(widget))
        {
            throw new InvalidStateException("Widget '" + widget + "' already opened.");
        }
        openedWidgets.add(widget);
    }

    protected void closeWidget(String widget)
    {
        if (!isWidgetOpen(widget))
        {
            throw new InvalidStateException("Widget '" + widget + "' already closed.");
        }
        // Because openWidget rejects duplicates, remove(Object) takes out the only matching entry.
        openedWidgets.remove(widget);
    }

    protected boolean isWidgetOpen(String widget)
    {
        return openedWidgets.contains(widget);
    }

    protected void setPageUrl(String pageUrl)
    {
        this.pageUrl = pageUrl;
    }

    protected String getPageUrl()
    {
        return pageUrl;
    }
}
