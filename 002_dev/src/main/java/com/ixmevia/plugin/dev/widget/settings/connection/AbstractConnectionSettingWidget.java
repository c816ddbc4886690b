/*
 * Base settings widget for editing named connections that are stored as properties.
 * composeContainer renders a header, then one container per connection with its fields and a
 * Delete button, then a form for adding a connection. handleEvent writes field updates back and
 * handles the add and delete actions. Both work through the ConnectionManager kept in
 * ConnectionSettingsWidgetState. That manager is created lazily in composeContainer, so
 * handleEvent relies on a composition having run first. Per-connection containers carry a
 * "connectionId" property, which is how updates and deletes are routed back to the right
 * connection.
 */
package com.ixmevia.plugin.dev.widget.settings.connection;

import com.ixmevia.interactions.composer.IField;
import com.ixmevia.interactions.composer.model.Button;
import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.composer.model.Field;
import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.text.MultilingualText;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.IWidgetEvent;
import com.ixmevia.plugin.dev.widget.IWidgetState;
import com.ixmevia.plugin.dev.widget.settings.AbstractSettingsWidget;
import com.ixmevia.plugin.dev.widget.settings.connection.model.Connection;
import com.ixmevia.plugin.dev.widget.settings.connection.model.ConnectionManager;
import com.ixmevia.plugin.dev.widget.settings.connection.model.ConnectionSetting;
import com.ixmevia.plugin.dev.widget.settings.connection.model.ConnectionSettingModel;
import com.ixmevia.plugin.dev.widget.util.PlainText;
import com.ixmevia.plugin.dev.widget.util.PresentationStyleEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class AbstractConnectionSettingWidget extends AbstractSettingsWidget {

    private final String name;

    /**
     * A mutable copy of the constructor varargs; ConnectionManager uses the first model's type to
     * discover existing connection names, so at least one model must be passed.
     */
    private final List<ConnectionSettingModel> settingModels;

    /**
     * Optional; when set, the current value of this model's setting decides which settings a
     * connection shows, and the add form gets a switch field.
     */
    private ConnectionSettingModel switchModel;

    public AbstractConnectionSettingWidget(String displayName, ConnectionSettingModel... settingModels) {
        super(null);
        this.name = displayName;
        this.settingModels = new ArrayList<>(Arrays.asList(settingModels));
    }

    /**
     * Must be called before the first composeContainer, because the switch model is only handed
     * over when the manager is created, and the manager is then kept in the state.
     */
    public void setTypeSwitch(ConnectionSettingModel switchModel) {
        this.switchModel = switchModel;
    }

    @Override
    public String getDisplayName() {
        return this.name;
    }

    @Override
    public void handleEvent(IWidgetContext context, IWidgetState widgetState, IWidgetEvent event) {
        ConnectionSettingsWidgetState state = (ConnectionSettingsWidgetState) widgetState;
        ConnectionManager manager = state.getManager();
        for (IField field : event.getUpdatedFields()) {
            // An empty password entry leaves the stored password untouched
            if ("password".equals(field.getName()) && "".equals(event.getValue(field))) {
                continue;
            }
            // Only fields inside a per-connection container carry a connectionId; a null id means
            // the field is not bound to an existing connection and is skipped.
            Integer id = (Integer) field.getParent().getProperty("connectionId");
            if (id != null) {
                try {
                    manager.setValue(id, field.getName(), (String) event.getValue(field));
                } catch (Exception e) {
                    // The failure is stored as a message for checkMessage on the next composition,
                    // and the remaining fields are still processed.
                    state.setMessage(e.getMessage());
                }
            }
        }

        if ("addConnection".equals(event.getAction().getName())) {
            // The name is looked up among the updated fields only, so the add form is read from
            // this event's changes.
            IField nameField = getField("name", event);
            try {
                String connectionName = (String) event.getValue(nameField);
                String conditionValue = null;
                // The condition value is read only when a switch model is configured, from the
                // field named by that model's property.
                if (this.switchModel != null) {
                    IField conditionField = getField(this.switchModel.getProperty(), event);
                    if (conditionField != null) {
                        conditionValue = (String) event.getValue(conditionField);
                    }
                }

                // A duplicate or empty name throws IllegalArgumentException, and that exception's
                // message is reported through the state.
                manager.createNewConnection(connectionName, conditionValue);
            } catch (Exception e) {
                state.setMessage(e.getMessage());
            }
        } else if ("delConnection".equals(event.getAction().getName())) {
            // The Delete button sits in its connection's container, so its parent's connectionId
            // identifies the connection to remove.
            Integer id = (Integer) event.getAction().getParent().getProperty("connectionId");
            manager.removeConnection(id);
        }

    }

    /**
     * Returns the first updated field with the given name, or null when the event did not update
     * such a field.
     */
    protected IField getField(String name, IWidgetEvent event) {
        for (IField field : event.getUpdatedFields()) {
            if (name.equals(field.getName())) {
                return field;
            }
        }
        return null;
    }

    @Override
    public Container composeContainer(IWidgetContext context, IWidgetState widgetState) {
        // The id joins the display name and "connection", e.g. "db" gives "dbconnection".
        Container container = new Container(this.name + "connection");

        container.addElement(new PlainText(this.name.toUpperCase()).presentationStyle(PresentationStyleEnum.HEADER1.value()).asElement());
        ConnectionSettingsWidgetState state = (ConnectionSettingsWidgetState) widgetState;
        // The manager is created once per state, on first composition, from the state's
        // properties.
        checkConnectionManager(state);

        // Messages left by handleEvent are passed to checkMessage here, before the connection list
        // is built.
        super.checkMessage(state, container);

        ConnectionManager manager = state.getManager();

        for (Connection connection : manager.getConnections()) {
            // Container ids follow the manager's counter, e.g. "conn0", "conn1"; the connectionId
            // property set below is what handleEvent reads.
            Container connectionContainer = new Container("conn" + connection.getId());
            connectionContainer.setProperty("connectionId", connection.getId());
            connectionContainer.setDisplayText(new MultilingualText(connection.getDisplayName()));
            // getSettings already filters by the connection's condition value, so only settings
            // valid for that value become fields.
            for (ConnectionSetting setting : connection.getSettings()) {
                connectionContainer.addElement(setting.createField());
            }
            connectionContainer.addElement(new Button("delConnection", new MultilingualText("Delete")));
            container.addElement(connectionContainer);
        }
        container.addElement(new PlainText("New " + this.name + " connection").presentationStyle(PresentationStyleEnum.HEADER1.value()).asElement());
        // The name field is created here but added after the switch field, so the switch field
        // comes first in the add form.
        Field nameField = new Field("name", DataType.STRING, false, new MultilingualText("Name"), null);
        if (this.switchModel != null) {
            // This is the manager's shared switch setting, named "switch", so its key has the form
            // connection.switch.<type>.<property>.
            container.addElement(manager.getSwitch().createField());
        }
        container.addElement(nameField);
        container.addElement(new Button("addConnection", new MultilingualText("Add new connection")));

        return container;
    }

    private void checkConnectionManager(ConnectionSettingsWidgetState state) {
        if (state.getManager() == null) {
            ConnectionManager manager = new ConnectionManager(this.settingModels, state.getProperties().getProperties(), this.switchModel);
            state.setManager(manager);
        }
    }

    @Override
    public IWidgetState initializeState(IWidgetContext context) {
        // Starts with no manager; composeContainer fills it in.
        return new ConnectionSettingsWidgetState();
    }
}
