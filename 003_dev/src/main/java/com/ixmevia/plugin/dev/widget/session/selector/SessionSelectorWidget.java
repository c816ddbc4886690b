/*
 * Shows the main session and its child sessions as a column of full-width buttons and lets the
 * user make one of them the active session. composeContainer always adds a "Main" button first. It
 * then adds one button per child session registered for the main session's current page. Each
 * button's id is a session id. handleEvent looks up the event's action name as a session id,
 * activates that session if the manager knows it, and asks for the current page to be refreshed.
 * The widget keeps no state of its own, so initializeState returns null.
 */
package com.ixmevia.plugin.dev.widget.session.selector;

import com.ixmevia.interactions.composer.IPage;
import com.ixmevia.interactions.composer.model.Button;
import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.foundation.exception.AppException;
import com.ixmevia.interactions.foundation.text.MultilingualText;
import com.ixmevia.plugin.dev.widget.AbstractIxmeviaWidget;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.IWidgetEvent;
import com.ixmevia.plugin.dev.widget.IWidgetState;
import com.ixmevia.plugin.dev.widget.session.SessionToolsEvent;
import com.ixmevia.plugin.dev.widget.util.ContentStyleEnum;
import com.ixmevia.plugin.dev.widget.util.PresentationStyleEnum;
import com.ixmevia.web.IIxmeviaSession;

import java.util.List;

public class SessionSelectorWidget extends AbstractIxmeviaWidget {

    @Override
    public IWidgetState initializeState(IWidgetContext context) throws AppException {
        return null;
    }

    @Override
    public void handleEvent(IWidgetContext context, IWidgetState widgetState, IWidgetEvent e)
            throws AppException {
        // Without an action there is nothing to match against a session, so the event is dropped
        // and no refresh is requested.
        if (e.getAction() == null) {
            return;
        }
        // Unknown names leave the active session unchanged, but the refresh below still runs.
        if (context.getSessionManager().hasSession(e.getAction().getName())) {
            context.setActiveSession(e.getAction().getName());
        }
        // The refresh is requested whether or not the session switch happened.
        SessionToolsEvent event = new SessionToolsEvent(e);
        event.setTriggerCurrentPageRefresh();
    }

    @Override
    public Container composeContainer(IWidgetContext context, IWidgetState state) throws AppException {
        Container sessionOverviewContainer = new Container("sessionOverview");
        // The main session gets a fixed label rather than its own name.
        Button mainSessionButton = new Button(context.getMainSession().getSessionId(), new MultilingualText(
            "Main"));
        mainSessionButton.addPresentationStyle(PresentationStyleEnum.FULL_WIDTH.value());
        sessionOverviewContainer.setContentStyle(ContentStyleEnum.SESSION_SELECTOR.value());
        sessionOverviewContainer.addPresentationStyle(PresentationStyleEnum.FULL_WIDTH.value());
        sessionOverviewContainer.addElement(mainSessionButton);

        // Child sessions are tied to a page, so without a current page only the Main button is
        // shown.
        IPage page = context.getMainSession().getCurrentPage();
        if (page == null) {
            return sessionOverviewContainer;
        }
        // Children are looked up by the main session id plus the current page name, so the list
        // can change whenever the main session navigates.
        List<IIxmeviaSession> childSessions = context.getSessionManager().getChildSessions(
            context.getMainSession().getSessionId(), page.getName());
        // Buttons follow the order of the returned list and are labelled with each child's name.
        for (IIxmeviaSession childSession : childSessions) {
            Button button = new Button(childSession.getSessionId(), new MultilingualText(
                childSession.getName()));
            button.addPresentationStyle(PresentationStyleEnum.FULL_WIDTH.value());
            sessionOverviewContainer.addElement(button);
        }

        return sessionOverviewContainer;
    }

    @Override
    public String getDisplayName() {
        return "Session Selector";
    }

}
