/*
 * Renders one link button to the "dev/rulegraph.xml" URL and passes the active session's id as the
 * "sessionId" parameter. It keeps no state and ignores every event.
 */
package com.ixmevia.plugin.dev.widget.session.xml;

import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.foundation.exception.AppException;
import com.ixmevia.plugin.dev.widget.AbstractIxmeviaWidget;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.IWidgetEvent;
import com.ixmevia.plugin.dev.widget.IWidgetState;
import com.ixmevia.plugin.dev.widget.util.ButtonLink;

public class RuleGraphXmlWidget extends AbstractIxmeviaWidget {

    @Override
    public IWidgetState initializeState(IWidgetContext context) throws AppException {
        return null;
    }

    /**
     * Nothing to handle; the widget only renders the link.
     */
    @Override
    public void handleEvent(IWidgetContext context, IWidgetState state, IWidgetEvent widgetEvent)
            throws AppException {
    }

    @Override
    public Container composeContainer(IWidgetContext context, IWidgetState state) throws AppException {
        Container result = new Container("rulegraph");

        String url = context.getUrlBuilder().createUrl("dev/rulegraph.xml");
        ButtonLink link = new ButtonLink("Rule graph xml", url);
        // Uses the active session, not the main one, so after a session switch the link targets
        // the selected child session.
        link.addParameter("sessionId", context.getActiveSession()
                .getSessionId());
        result.addElement(link.asElement());

        return result;
    }

    @Override
    public String getDisplayName() {
        return "Rule graph";
    }
}
