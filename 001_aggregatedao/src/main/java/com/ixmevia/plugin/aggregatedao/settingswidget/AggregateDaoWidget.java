/*
 * Builds the settings page where the SQL connection for the aggregate store is chosen, and writes
 * that choice back into the settings properties. initializeState supplies a SettingsWidgetState,
 * and both other methods cast their state to that type, so this state is what they share.
 * composeContainer shows a header and a required dropdown of SQL connection names, preselected
 * with the value stored under the connection property. handleEvent copies the user's selection
 * from that dropdown back into the same property.
 */
package com.ixmevia.plugin.aggregatedao.settingswidget;

import com.ixmevia.interactions.composer.IField;
import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.foundation.connectivity.ConnectionType;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.IWidgetEvent;
import com.ixmevia.plugin.dev.widget.IWidgetState;
import com.ixmevia.plugin.dev.widget.settings.AbstractSettingsWidget;
import com.ixmevia.plugin.dev.widget.settings.SettingsWidgetState;
import com.ixmevia.plugin.dev.widget.settings.annotation.IxmeviaConnectionSettingsWidget;
import com.ixmevia.plugin.dev.widget.util.DomainField;
import com.ixmevia.plugin.dev.widget.util.PlainText;
import com.ixmevia.plugin.dev.widget.util.PresentationStyleEnum;
import com.ixmevia.web.config.connection.ConfigurableConnectionManager;

@IxmeviaConnectionSettingsWidget
public class AggregateDaoWidget extends AbstractSettingsWidget {
  /**
   * The dropdown built in composeContainer and the lookup in handleEvent both use this name, so
   * changing it in one place alone would stop edits from being saved.
   */
  private static final String CONNECTION_FIELD = "aggregateDaoconnectionName";
  private static final String CONNECTION_PROPERTY = "aggregate.dao.jdbc.connection";

  public AggregateDaoWidget() {
    super("aggregate.dao");
  }
  
  @Override
  public void handleEvent(IWidgetContext context, IWidgetState s, IWidgetEvent event) {
    SettingsWidgetState state = (SettingsWidgetState) s;
    // Only the first updated field with the connection name is applied, and any later updated
    // fields are ignored because of the break.
    for (IField field : event.getUpdatedFields()) {
      if (field.getName().equals(CONNECTION_FIELD)) {
        // The cast assumes the dropdown reports its value as a String.
        state.getProperties().setProperty(CONNECTION_PROPERTY, (String) event.getValue(field));
        break;
      }
    }
  }

  @Override
  public Container composeContainer(IWidgetContext context, IWidgetState s) {
    SettingsWidgetState state = (SettingsWidgetState) s;
    Container result = new Container("jdbccontainer");
    result.addElement(new PlainText("Aggregate database")
        .presentationStyle(PresentationStyleEnum.HEADER1.value())
        .asElement());
    DomainField connectionName = new DomainField(CONNECTION_FIELD, "Sql connection", true);
    // The options come from the SQL-type connections defined in the properties being edited, so
    // the list reflects the settings currently held in the state.
    for (String name : ConfigurableConnectionManager.getConnectionNames(state.getProperties()
        .getProperties(), ConnectionType.SQL)) {
      connectionName.addDomainValue(name);
    }
    // Allows the dropdown to have no selection, as when the connection property has not been set
    // yet.
    connectionName.allowEmptyValue(true);
    // Preselects whatever connection is currently stored, so reopening the page shows the saved
    // choice.
    connectionName.setAndGetValue(state.getProperties().getProperty(CONNECTION_PROPERTY));
    result.addElement(connectionName.asElement());
    return result;
  }

  @Override
  public IWidgetState initializeState(IWidgetContext context) {
    return new SettingsWidgetState();
  }

  @Override
  public String getDisplayName() {
    return "Aggregate database";
  }
}
