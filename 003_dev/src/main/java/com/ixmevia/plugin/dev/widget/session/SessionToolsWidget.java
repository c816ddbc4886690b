/*
 * Builds a developer tools page that shows the main session's current page in an iframe, under a
 * toolbar with one button per child widget that opens it as a popup. initializeState records the
 * starting page URL and each child's state. composeContainer reads that state to lay out the
 * toolbar, the iframe, any error and every open popup. handleEvent handles the openWidget and
 * closeWidget actions itself and passes all other actions to the base container, then rewrites the
 * iframe URL if a handler raised the refresh or recompose flag. Action names carry the widget id
 * after a fixed prefix, so the composed buttons and the event handler must use the same prefixes.
 */
package com.ixmevia.plugin.dev.widget.session;

import com.ixmevia.interactions.composer.ElementType;
import com.ixmevia.interactions.composer.IElement;
import com.ixmevia.interactions.composer.IField;
import com.ixmevia.interactions.composer.exception.UnknownKeyException;
import com.ixmevia.interactions.composer.model.Button;
import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.composer.model.Element;
import com.ixmevia.interactions.composer.model.FailedElement;
import com.ixmevia.interactions.foundation.exception.AppException;
import com.ixmevia.interactions.foundation.text.MultilingualText;
import com.ixmevia.interactions.framework.renderer.ContainerRendererProperty;
import com.ixmevia.interactions.portal.ApplicationID;
import com.ixmevia.plugin.dev.widget.IIxmeviaWidget;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.IWidgetEvent;
import com.ixmevia.plugin.dev.widget.IWidgetState;
import com.ixmevia.plugin.dev.widget.container.AbstractWidgetContainer;
import com.ixmevia.plugin.dev.widget.util.ButtonLink;
import com.ixmevia.plugin.dev.widget.util.ContentStyleEnum;
import com.ixmevia.plugin.dev.widget.util.Layout;
import com.ixmevia.plugin.dev.widget.util.LinkTarget;
import com.ixmevia.plugin.dev.widget.util.NotificationText;
import com.ixmevia.plugin.dev.widget.util.PlainText;
import com.ixmevia.plugin.dev.widget.util.Popup;
import com.ixmevia.plugin.dev.widget.util.PresentationStyleEnum;
import com.ixmevia.web.IIxmeviaSession;
import com.ixmevia.web.api.exception.UnknownSessionException;

import java.util.ArrayList;
import java.util.List;

public class SessionToolsWidget extends AbstractWidgetContainer
{
    public SessionToolsWidget(String displayName)
    {
        super(displayName);
    }

    /**
     * Throws UnknownSessionException when there is no main session, before any URL is built.
     * Otherwise the iframe starts at the URL of the session's current UI page, passed through the
     * context's URL builder, and one child state is initialized and stored for each registered
     * widget id.
     */
    public IWidgetState initializeState(IWidgetContext context) throws AppException
    {
        if (context.getMainSession() == null)
        {
            throw new UnknownSessionException("Session does not exist, possible due to a timeout.");
        }
        String currentPageUrl = context.getUrlBuilder().createUrl(context.getMainSession().getIxmeviaUI().getUrl(context.getMainSession().getSessionId()));
        SessionToolsWidgetState state = new SessionToolsWidgetState(currentPageUrl);
        for (String widgetId : getWidgets().keySet())
        {
            IWidgetState widgetState = getWidgets().get(widgetId).initializeState(context);
            state.setState(widgetId, widgetState);
        }
        return state;
    }

    public Container composeContainer(IWidgetContext context, IWidgetState widgetState) throws AppException
    {
        // The cast expects the state created by initializeState of this class.
        SessionToolsWidgetState state = (SessionToolsWidgetState) widgetState;

        Container container = new Container("sessionTools");
        container.addPresentationStyle(PresentationStyleEnum.PAGE_SESSIONTOOLS.value());
        Container toolbar = new Layout("toolbar").horizontal().fullWidth().asElement();
        // The label uses context.getActiveSession(), while the page URL and the project details
        // come from context.getMainSession().
        toolbar.addElement(activeSession(context.getActiveSession()));
        for (String widgetId : getWidgets().keySet())
        {
            IIxmeviaWidget widget = getWidgets().get(widgetId);
            // The button of a widget that is already open is made read-only; opening the same id a
            // second time would make the state throw InvalidStateException.
            toolbar.addElement(createWidgetButton(widgetId, widget, state.isWidgetOpen(widgetId)));
        }
        container.addElement(toolbar);

        Button toggleButton = new Button("toggle", new MultilingualText("Toggle"));
        toggleButton.addPresentationStyle(PresentationStyleEnum.BUTTON_TOGGLE_TOOLBAR.value());
        container.addElement(toggleButton);

        // The iframe gets the URL twice: as a plain url property, and wrapped in a
        // ContainerRendererProperty under src.
        Container frame = new Container("currentPage");
        frame.setContentStyle(ContentStyleEnum.IFRAME.value());
        String url = state.getPageUrl();
        frame.setProperty("url", url);
        // The remove-toolbar link points at the same page URL with target TOP, so following it
        // loads that page in the top window instead of inside the tools frame.
        toolbar.addElement(removeToolsButton(url));
        ContainerRendererProperty srcProperty = new ContainerRendererProperty();
        srcProperty.setProperty(url);
        frame.setProperty("src", srcProperty);
        container.addElement(frame);

        // A non-null error from the base state is shown as a notification built from its message.
        Exception error = state.getError();
        if (error != null)
        {
            container.addElement(new NotificationText(this, error.getMessage()).asElement());
        }

        // Popups are composed in the order the widgets were opened. When a child's compose throws,
        // it still gets a popup holding a FailedElement for that id, so one failing widget does
        // not stop the rest of the page from being composed.
        List<String> openWidgets = state.getOpenedWidgets();
        for (String widgetId : openWidgets)
        {
            IIxmeviaWidget widget = getWidgets().get(widgetId);
            Object widgetContainer = null;
            try
            {
                widgetContainer = widget.composeContainer(context, state.getState(widgetId));
            }
            catch (Exception e)
            {
                widgetContainer = new FailedElement(e, widgetId, ElementType.CONTAINER);
            }
            // The popup's close action is named closeWidget followed by the widget id, which
            // handleEvent splits apart again.
            Container popupContainer = new Popup((Container) widgetContainer, "closeWidget" + widgetId).widgetSettings(widget).asElement();
            toolbar.addElement(popupContainer);
            // The composed popup is kept in the state under its widget id until that widget is
            // closed.
            state.setWidgetContent(widgetId, popupContainer);
        }
        // The display text is the application name after its first hyphen, then the version label.
        // For example, name app-shop with label beta gives "shop beta"; a name with no hyphen
        // gives indexOf -1, so the whole name is kept.
        ApplicationID id = context.getMainSession().getProjectDetails().getId();
        container.setDisplayText(new MultilingualText(
                id.getName().substring(id.getName().indexOf("-") + 1) + " " + id.getVersion().getLabel()));
        return container;
    }

    /**
     * Uses the session's name, or Main when it has none; for example, a session named test gives
     * "Active session: test".
     */
    private Element activeSession(IIxmeviaSession session)
    {
        String activeSession = "Active session: ";
        if (session.getName() != null)
        {
            activeSession += session.getName();
        }
        else
        {
            activeSession += "Main";
        }
        PlainText activeSessionText = new PlainText(activeSession);
        activeSessionText.presentationStyle(PresentationStyleEnum.ACTIVE_SESSION_TEXT.value());
        return activeSessionText.asElement();
    }

    private Element removeToolsButton(String url)
    {
        ButtonLink button = new ButtonLink("Remove toolbar", url);
        button.setTarget(LinkTarget.TOP);
        return button.asElement();
    }

    private Element createWidgetButton(String widgetId, IIxmeviaWidget widget, boolean readonly)
    {
        Button result = new Button("openWidget" + widgetId, new MultilingualText(widget.getDisplayName()));
        result.setReadonly(readonly);
        return result;
    }

    /**
     * Wraps the incoming event so that a child handler can raise the refresh or recompose flag,
     * which is read back after the base container has dispatched the event. An event without an
     * action returns at once, with no dispatch.
     */
    @Override
    public void handleEvent(IWidgetContext context, IWidgetState containerState, IWidgetEvent widgetEvent) throws AppException
    {
        SessionToolsEvent event = new SessionToolsEvent(widgetEvent);
        if (event.getAction() == null)
        {
            return;
        }

        SessionToolsWidgetState state = (SessionToolsWidgetState) containerState;
        String action = event.getAction().getName();
        // For example, action closeWidgetlog yields widget id log. Closing an id that is not open
        // throws InvalidStateException from the state.
        if (action.startsWith("closeWidget"))
        {
            String widgetId = action.substring("closeWidget".length());
            state.closeWidget(widgetId);
            // Clearing the stored popup means a closed widget no longer holds its last composed
            // container.
            state.setWidgetContent(widgetId, null);
            return;
        }
        if (action.startsWith("openWidget"))
        {
            String widgetId = action.substring("openWidget".length());
            state.openWidget(widgetId);
            return;
        }
        // The main session is fetched before dispatch and is used afterwards to build the new
        // iframe URL.
        IIxmeviaSession session = context.getMainSession();
        // Only the widget whose popup content holds the fired element receives the event.
        super.handleEvent(context, state, event);

        // Recompose takes precedence when both flags are set. Refresh is only checked when
        // recompose was not requested, and with neither flag the page URL stays as it is.
        if (event.isRecomposeCurrentPage())
        {
            recomposeIFrame(context, state, session);
        }
        else
        {
            if (event.isReloadCurrentPage())
            {
                reloadIFrame(context, state, session);
            }

        }
    }

    /**
     * Rebuilds the URL from the session's current UI page instead of reusing the stored one. The
     * separator depends on whether a query string is already present; for example, page.html?x=1
     * becomes page.html?x=1&cachekiller= followed by the current milliseconds.
     */
    private void reloadIFrame(IWidgetContext context, SessionToolsWidgetState state, IIxmeviaSession session)
    {
        String url = session.getIxmeviaUI().getUrl(session.getSessionId());
        if (url.contains("?"))
        {
            url += "&";
        }
        else
        {
            url += "?";
        }
        // Use continuously increasing cachekiller in order to make sure that page is always reloaded
        url += "cachekiller=" + System.currentTimeMillis();
        state.setPageUrl(context.getUrlBuilder().createUrl(url));
    }

    /**
     * Points the iframe at the dev recompose page for this session id, with the same timestamp
     * parameter, in place of the session's own page URL.
     */
    private void recomposeIFrame(IWidgetContext context, SessionToolsWidgetState state, IIxmeviaSession session)
    {
        String url = String.format("dev/recomposepage.html?sessionId=%s&cachekiller=%s", session.getSessionId(), System.currentTimeMillis());
        state.setPageUrl(context.getUrlBuilder().createUrl(url));
    }

    /**
     * Presents another event as seen from one container: updated fields and the action are
     * filtered to the elements found in that container, while values and parameters pass straight
     * through.
     */
    class WrappedEvent implements IWidgetEvent
    {
        private final IWidgetEvent event;
        private final Container container;

        public WrappedEvent(Container widgetContent, IWidgetEvent event)
        {
            this.event = event;
            this.container = widgetContent;
        }

        /**
         * Keeps only the updated fields whose runtime key resolves inside the container. A key the
         * container reports through UnknownKeyException is dropped just like a null lookup, and an
         * empty array comes back when nothing matches.
         */
        public IField[] getUpdatedFields()
        {
            ArrayList<IField> result = new ArrayList<IField>(16);
            for (IField field : event.getUpdatedFields())
            {
                try
                {
                    if (container.getElement(field.getRuntimeKey()) != null)
                    {
                        result.add(field);
                    }
                }
                catch (UnknownKeyException swallowed)
                {
                    // SWALLOW!
                }
            }
            return result.toArray(new IField[result.size()]);
        }

        public Object getValue(IField field)
        {
            return event.getValue(field);
        }

        /**
         * Returns the action only when it belongs to the container. A null action, a null lookup
         * or an unknown key all give null, so code reading through this wrapper sees no action.
         */
        public IElement getAction()
        {
            if (event.getAction() == null)
            {
                return null;
            }

            try
            {
                if (container.getElement(event.getAction().getRuntimeKey()) == null)
                {
                    return null;
                }
                return event.getAction();
            }
            catch (UnknownKeyException e)
            {
                return null;
            }
        }

        public Object getParameter(String key)
        {
            return event.getParameter(key);
        }

        public void setParameter(String key, Object value)
        {
            event.setParameter(key, value);
        }

    }
}
