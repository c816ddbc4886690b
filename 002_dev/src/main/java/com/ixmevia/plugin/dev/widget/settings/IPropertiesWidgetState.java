/*
 * State that can be handed the Properties that a settings page reads and writes.
 */
package com.ixmevia.plugin.dev.widget.settings;

import com.ixmevia.plugin.dev.widget.IWidgetState;

import java.util.Properties;

public interface IPropertiesWidgetState
  extends IWidgetState
{

  void setProperties(Properties properties);

}
