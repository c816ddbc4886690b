package com.ixmevia.plugin.dev.widget.settings.dev.studio.r8;

import com.ixmevia.plugin.dev.config.AuthenticationType;
import com.ixmevia.plugin.dev.widget.settings.SettingsWidgetState;

import java.util.Properties;

/**
 * Adds the selected authentication type, which can differ from the stored property until the
 * settings are saved.
 */
public class Studio8SettingsWidgetState extends SettingsWidgetState
{
  /**
   * Selected authentication type. If null, it has not been loaded yet.
   */
  private AuthenticationType authenticationType = null;

  public AuthenticationType getAuthenticationType()
  {
    return authenticationType;
  }

  public void setAuthenticationType(AuthenticationType authenticationType)
  {
    this.authenticationType = authenticationType;
  }

  /**
   * Creates a new state with empty properties, used to render fields without their stored values.
   */
  public Studio8SettingsWidgetState createEmptyState()
  {
    // Only the properties are set. The authentication type stays null and nothing is copied from
    // this state.
    Studio8SettingsWidgetState newState = new Studio8SettingsWidgetState();
    newState.setProperties(new Properties());
    return newState;
  }
}
