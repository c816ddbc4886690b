/*
 * Lets a developer pick a project and clear its cache by having the engine reload it. handleEvent
 * passes the event to the base project widget first, then on a "reload" action calls reloadProject
 * and stores a confirmation text in the ReloadApplicationState. composeContainer shows that text
 * once as a notification, clears it, and renders the project name field and the Clear cache
 * button. The state created by initializeState is cast back in both methods, so they expect that
 * type.
 */
package com.ixmevia.plugin.dev.widget.engine.reloadapp;

import com.ixmevia.interactions.composer.model.Button;
import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.composer.model.Element;
import com.ixmevia.interactions.foundation.exception.AppException;
import com.ixmevia.interactions.foundation.text.MultilingualText;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.IWidgetEvent;
import com.ixmevia.plugin.dev.widget.IWidgetState;
import com.ixmevia.plugin.dev.widget.WidgetSettings;
import com.ixmevia.plugin.dev.widget.annotation.IxmeviaDashboardWidget;
import com.ixmevia.plugin.dev.widget.engine.AbstractProjectWidget;
import com.ixmevia.plugin.dev.widget.util.NotificationText;

/**
 * Widget to ask the engine to reload the selected project, clearing its cache.
 */
@IxmeviaDashboardWidget(showByDefault = false)
public class ReloadApplicationWidget extends AbstractProjectWidget {

    public ReloadApplicationWidget() {
        super(true);
        // A new WidgetSettings replaces the inherited one, with only the width set to two; other
        // settings keep the defaults of WidgetSettings.
        WidgetSettings settings = new WidgetSettings();
        settings.setWidth(2);
        super.setSettings(settings);
    }

    @Override
    public IWidgetState initializeState(IWidgetContext context) {
        return new ReloadApplicationState();
    }

    @Override
    public void handleEvent(IWidgetContext context, IWidgetState widgetState, IWidgetEvent event) throws AppException {

        // Events without an action stop here, before the base class sees them.
        if (event.getAction() == null) {
            return;
        }

        ReloadApplicationState state = (ReloadApplicationState) widgetState;

        // The base class gets the event first, before the reload check reads the project name from
        // the state.
        super.handleEvent(context, state, event);

        // The action name is compared with "reload", the id given to the button in createButton.
        if (event.getAction().getName().equals("reload")) {
            context.getEngine().reloadProject(state.getProject().getProjectName());
            state.setMessage("Cache cleared for '" + state.getProject().getProjectName() + "'.");
        }
    }

    @Override
    public Container composeContainer(IWidgetContext context, IWidgetState widgetState) throws AppException {

        ReloadApplicationState state = (ReloadApplicationState) widgetState;

        Container result = new Container("reloadApp");

        if (state.getMessage() != null) {
            result.addElement(new NotificationText(this, state.getMessage()).asElement());
            // Clearing the message after adding it makes the notification appear in only the one
            // render that follows the reload.
            state.setMessage(null);
        }

        super.addProjectNameField(result, context, state, null);

        result.addElement(createButton(state));

        return result;
    }

    private static Element createButton(ReloadApplicationState state) {
        Button button = new Button("reload", new MultilingualText("Clear cache"));
        // With no project name selected the button is read-only, so no reload can be requested for
        // a null name.
        button.setReadonly(state.getProject().getProjectName() == null);

        return button;
    }

    @Override
    public String getDisplayName() {
        return "Project cache";
    }

}
