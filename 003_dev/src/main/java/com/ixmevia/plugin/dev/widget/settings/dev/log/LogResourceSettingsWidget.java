/*
 * Presents one editable text field for the log file location and keeps its value in widget state.
 * initializeState creates the state object that handleEvent and composeContainer both cast to.
 * handleEvent copies a changed field value into that state, and composeContainer rebuilds the
 * header and field from it, so a stored location reappears as the field's value.
 */
package com.ixmevia.plugin.dev.widget.settings.dev.log;

import com.ixmevia.interactions.composer.IField;
import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.composer.model.Element;
import com.ixmevia.interactions.composer.model.Field;
import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.text.MultilingualText;
import com.ixmevia.interactions.foundation.types.StringValue;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.IWidgetEvent;
import com.ixmevia.plugin.dev.widget.IWidgetState;
import com.ixmevia.plugin.dev.widget.settings.AbstractSettingsWidget;
import com.ixmevia.plugin.dev.widget.util.PlainText;
import com.ixmevia.plugin.dev.widget.util.PresentationStyleEnum;

public class LogResourceSettingsWidget extends AbstractSettingsWidget {
    public LogResourceSettingsWidget() {
        // The id passed here is the same string the state writes as a property key when a location
        // is set.
        super("development.logresource");
    }

    public void handleEvent(IWidgetContext context, IWidgetState widgetState, IWidgetEvent event) {
        // The cast assumes the state came from initializeState; any other state type throws
        // ClassCastException.
        LogResourceSettingsWidgetState state = (LogResourceSettingsWidgetState) widgetState;
        for(IField field : event.getUpdatedFields()) {
            String value = (String)event.getValue(field);
            // Only the field named logFileLocation is stored, and other updated fields are
            // ignored; the name must match the one built in createDirectoryField.
            if(field.getName().equals("logFileLocation"))
                state.setLogFileLocation(value);
        }
    }

    public Container composeContainer(IWidgetContext context, IWidgetState widgetState) {
        LogResourceSettingsWidgetState state = (LogResourceSettingsWidgetState)widgetState;
        Container result = new Container("logFileResource");
        result.addElement(new PlainText("Log location").presentationStyle(PresentationStyleEnum.HEADER1.value()).asElement());
        result.addElement(createDirectoryField(state));
        return result;
    }

    private Element createDirectoryField(LogResourceSettingsWidgetState state) {
        Field result = new Field("logFileLocation", DataType.STRING, false, new MultilingualText("Log file location"), new MultilingualText("The location where the logfile is located. This is used by various debug widgets."));
        // With no stored location, the field is left without a value rather than given an empty
        // string.
        if(state.getLogFileLocation() != null)
            result.setValue(new StringValue(state.getLogFileLocation()));
        result.setRefresh(true);
        return result;
    }

    public IWidgetState initializeState(IWidgetContext context) {
        return new LogResourceSettingsWidgetState();
    }

    public String getDisplayName() {
        return "Log location";
    }
}
