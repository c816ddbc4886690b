/*
 * Per-widget settings state that wraps the given Properties in a PropertiesEncryptor, so fields
 * can read values and store encrypted ones; each setProperties call builds a new wrapper.
 */
package com.ixmevia.plugin.dev.widget.settings;

import com.ixmevia.plugin.dev.widget.DefaultWidgetState;
import com.ixmevia.web.util.PropertiesEncryptor;

import java.util.Properties;

public class SettingsWidgetState
  extends DefaultWidgetState implements IPropertiesWidgetState
{
  
  private PropertiesEncryptor properties;

  public PropertiesEncryptor getProperties()
  {
    return properties;
  }

  public void setProperties(Properties props)
  {
    this.properties = new PropertiesEncryptor(props);
  }

}
