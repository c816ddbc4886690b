/*
 * Keeps the selected DAO type name in a Properties object under "process.dao.name", together with
 * one sub-state per type name. setProperties has to run before getTypeName or setTypeName, because
 * properties starts out null.
 */
package com.ixmevia.plugin.dev.widget.settings.process;

import com.ixmevia.plugin.dev.widget.DefaultWidgetState;
import com.ixmevia.plugin.dev.widget.IWidgetState;
import com.ixmevia.plugin.dev.widget.settings.IPropertiesWidgetState;

import java.util.HashMap;
import java.util.Properties;

public final class ProcessCaseDaoSettingWidgetState extends DefaultWidgetState implements IPropertiesWidgetState {
  private final HashMap<String, IWidgetState> states = new HashMap<String, IWidgetState>();
  private Properties properties;

  public void setProperties(Properties props) {
    this.properties = props;

    // Also give properties to underlying states.
    for (IWidgetState state : states.values()) {
      if (state instanceof IPropertiesWidgetState) {
        ((IPropertiesWidgetState) state).setProperties(props);
      }
    }
  }

  public void setState(String typeName, IWidgetState state) {
    states.put(typeName, state);
  }

  public IWidgetState getState(String typeName) {
    return states.get(typeName);
  }

  public void setTypeName(String value) {
    // Properties rejects a null value, so the caller must pass a non-null name.
    properties.setProperty("process.dao.name", value);
  }

  public String getTypeName() {
    return properties.getProperty("process.dao.name");
  }
}
