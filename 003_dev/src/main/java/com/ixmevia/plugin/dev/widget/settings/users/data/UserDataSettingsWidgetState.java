/*
 * Keeps the editable users of one Properties object, each UserModel keyed by an int id from a
 * counter that only grows. setProperties loads the models and shares the Properties with them, so
 * model setters and removeUser write straight into it; createUser and removeUser need
 * setProperties to have run first. The widget uses the ids to find users from form containers.
 */
package com.ixmevia.plugin.dev.widget.settings.users.data;

import com.ixmevia.plugin.dev.widget.DefaultWidgetState;
import com.ixmevia.plugin.dev.widget.settings.IPropertiesWidgetState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * The UserDataSettingsWidgetState
 */
public final class UserDataSettingsWidgetState extends DefaultWidgetState implements IPropertiesWidgetState {

  /**
   * HashMap keeps no order, hence the sort in getSortedUserIds.
   */
  private HashMap<Integer, UserModel> users = new HashMap<Integer, UserModel>();

  /**
   * Never reset, not even by setProperties, so an id is not reused within one state.
   */
  private int lastId = 0;

  private Properties properties;

  /**
   * {@inheritDoc}
   */
  @Override
  public void setProperties(Properties props) {

    properties = props;

    users.clear();

    Set<Object> userNames = props.keySet();
    for (Object userName : userNames) {
      UserModel model = UserModel.readFromProperties((String) userName, props);
      // entries with an empty value are invalid and skipped
      if (model != null) {
        // Pre-increment, so the first user gets id 1.
        users.put(++lastId, model);
      }
    }
  }

  protected UserModel getUserModel(int id) {
    return this.users.get(id);
  }

  protected void removeUser(int id) {
    // Removes the entry under the current name; for an unnamed user that is the "" key, which
    // updateProperties never writes.
    properties.remove(getUserModel(id).getUsername());
    this.users.remove(id);
  }

  protected void createUser() {
    // The new model has an empty name, so nothing reaches the properties until it is named.
    users.put(++lastId, UserModel.create(properties));
  }

  protected ArrayList<Integer> getSortedUserIds() {
    Set<Integer> ids = users.keySet();
    ArrayList<Integer> result = new ArrayList<Integer>(ids);
    Collections.sort(result);
    return result;
  }

  /**
   * Returns the id for the name.
   *
   * @param name
   * @return The id for the name.
   */
  public Integer getIdByName(String name) {
    // Linear scan returning the first match; a null name matches nothing.
    if (name == null) return null;
    for (Map.Entry<Integer, UserModel> entry : users.entrySet()) {
      if (name.equals(entry.getValue().getUsername())) {
        return entry.getKey();
      }
    }
    return null;
  }
}
