/*
 * Adds a footer to the start-flow selector with a shortcut-name text field and an Add button, so
 * the project picked in the flow can be saved under a name. ShortcutSettingsWidget.handleEvent
 * matches the field name "shortcutname" and the action name "selectApp" exactly, so renaming
 * either one here stops shortcuts from being added.
 */
package com.ixmevia.plugin.dev.widget.settings.server.shortcut;

import com.ixmevia.interactions.composer.model.Button;
import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.composer.model.Element;
import com.ixmevia.interactions.composer.model.Field;
import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.text.MultilingualText;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.engine.startflow.StartFlowState;
import com.ixmevia.plugin.dev.widget.engine.startflow.StartFlowWidget;

public class AddShortcutWidget extends StartFlowWidget {

    public AddShortcutWidget() {
        super(false);
    }

    @Override
    protected Element createFooter(final StartFlowState widgetState, final IWidgetContext widgetContext) {
        final Container footer = new Container("shortcutadd");

        final Field shortcutNameField = new Field("shortcutname", DataType.STRING, false,
                new MultilingualText("Shortcut name"), new MultilingualText("With this name the project is started"));
        footer.addElement(shortcutNameField);

        // Pressing this raises "selectApp", which makes the settings widget check the name and
        // store the selector's current project.
        footer.addElement(new Button("selectApp", new MultilingualText("Add")));

        return footer;
    }
}
