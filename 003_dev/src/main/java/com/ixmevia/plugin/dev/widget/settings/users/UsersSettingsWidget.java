/*
 * Groups the user settings under an "Authorisation" container for users.properties, holding one
 * child widget that edits the user entries; Spring's @Order value 2 sets its place among ordered
 * widgets.
 */
package com.ixmevia.plugin.dev.widget.settings.users;

import com.ixmevia.plugin.dev.widget.settings.AbstractSettingsContainerWidget;
import com.ixmevia.plugin.dev.widget.settings.annotation.IxmeviaSettingsWidget;
import com.ixmevia.plugin.dev.widget.settings.users.data.UserDataSettingsWidget;

import org.springframework.core.annotation.Order;

/**
 * Widget for user management settings.
 */
@IxmeviaSettingsWidget
@Order(2)
public class UsersSettingsWidget extends AbstractSettingsContainerWidget {

  /**
   * The constructor for this widget.
   */
  public UsersSettingsWidget() {
    // Passes the key, the shown title and the properties file the container works with; the last
    // argument is left null.
    super("authorisation", "Authorisation", "users.properties", null); //$NON-NLS-1$ //$NON-NLS-2$
    addWidget(new UserDataSettingsWidget());
  }

}
