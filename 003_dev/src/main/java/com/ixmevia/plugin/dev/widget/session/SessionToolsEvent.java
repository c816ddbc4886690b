/*
 * Wraps a widget event and forwards every IWidgetEvent call to the wrapped one, adding a refresh
 * flag and a recompose flag kept as event parameters. A handler sets a flag through one of the two
 * trigger methods, and the container later reads it back with the protected checks; both
 * directions go through the delegate's setParameter and getParameter.
 */
package com.ixmevia.plugin.dev.widget.session;

import com.ixmevia.interactions.composer.IElement;
import com.ixmevia.interactions.composer.IField;
import com.ixmevia.plugin.dev.widget.IWidgetEvent;

public class SessionToolsEvent implements IWidgetEvent
{
    private static final String REFRESH_FLAG = "REFRESH_FLAG";
    private static final String RECOMPOSE_FLAG = "RECOMPOSE_FLAG";

    private final IWidgetEvent delegate;

    public SessionToolsEvent(IWidgetEvent delegate)
    {
        this.delegate = delegate;
    }

    public IField[] getUpdatedFields()
    {
        return delegate.getUpdatedFields();
    }

    public Object getValue(IField field)
    {
        return delegate.getValue(field);
    }

    public IElement getAction()
    {
        return delegate.getAction();
    }

    public Object getParameter(String key)
    {
        return delegate.getParameter(key);
    }

    public void setParameter(String key, Object value)
    {
        delegate.setParameter(key, value);
    }

    public void setTriggerCurrentPageRefresh()
    {
        setParameter(REFRESH_FLAG, Boolean.TRUE);
    }

    public void setTriggerCurrentPageRecompose()
    {
        setParameter(RECOMPOSE_FLAG, Boolean.TRUE);
    }

    protected boolean isReloadCurrentPage()
    {
        return getBooleanParam(REFRESH_FLAG);
    }

    protected boolean isRecomposeCurrentPage()
    {
        return getBooleanParam(RECOMPOSE_FLAG);
    }

    /**
     * A missing parameter reads as false, and a stored value must be a Boolean or the cast fails.
     * The trigger methods only ever store Boolean.TRUE, so a flag can be raised here but never
     * cleared.
     */
    private boolean getBooleanParam(String key)
    {
        Object value = getParameter(key);
        if (value == null)
        {
            return false;
        }
        else
        {
            return ((Boolean) value).booleanValue();
        }
    }
}
