/*
 * Adds a server tool widget whose only content is a button linking to dev/h2generic/, the path
 * where ConsoleProxy serves the H2 console. It keeps no state: initializeState returns null,
 * handleEvent does nothing, and getSettings returns a new default WidgetSettings on every call.
 */
package com.ixmevia.plugin.dev.widget.h2;

import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.plugin.dev.widget.IIxmeviaWidget;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.IWidgetEvent;
import com.ixmevia.plugin.dev.widget.IWidgetState;
import com.ixmevia.plugin.dev.widget.WidgetSettings;
import com.ixmevia.plugin.dev.widget.annotation.IxmeviaServerToolWidget;
import com.ixmevia.plugin.dev.widget.util.ButtonLink;

@IxmeviaServerToolWidget
public class ConsoleWidget implements IIxmeviaWidget {


    /**
     * Constructs a {@link ConsoleWidget}.
     */
    public ConsoleWidget() {
        super();

    }

    @Override
    public Container composeContainer(IWidgetContext context, IWidgetState state) {
        final Container result = new Container("h2Console");

        // The trailing slash matches ConsoleProxy's "/" mapping, which hands the request to the H2
        // servlet.
        final ButtonLink link = new ButtonLink("H2 Console", context.getUrlBuilder().createUrl("dev/h2generic/"));
        result.addElement(link.asElement());

        return result;
    }

    @Override
    public String getDisplayName() {
        return "H2 Console";
    }

    @Override
    public void handleEvent(IWidgetContext context, IWidgetState state, IWidgetEvent event) {
    }

    @Override
    public IWidgetState initializeState(IWidgetContext context) {
        return null;
    }

    @Override
    public WidgetSettings getSettings() {
        return new WidgetSettings();
    }

}
