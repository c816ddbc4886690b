/*
 * Selector state for a settings container, holding the shared Properties and a one-shot message.
 * setProperties stores the Properties and passes the same object to each child widget state, so
 * all child pages edit one instance.
 */
package com.ixmevia.plugin.dev.widget.settings;

import com.ixmevia.interactions.foundation.exception.InvalidStateException;
import com.ixmevia.plugin.dev.widget.IWidgetState;
import com.ixmevia.plugin.dev.widget.container.selector.WidgetSelectorState;

import java.util.Properties;

public class SettingsContainerWidgetState
  extends WidgetSelectorState implements IPropertiesWidgetState
{
  private static final long serialVersionUID = 1L;
  
  private Properties properties;
  private String message;
  
  /**
   * The wrapped selector state, kept so that child states can be reached by widget name.
   */
  private final WidgetSelectorState widgetStates;
  
  
  public SettingsContainerWidgetState(WidgetSelectorState state)
  {
    super(state);
    this.widgetStates = state;
  }

  @Override
  public void setProperties(Properties properties)
  {
    this.properties = properties;
    
    for (final String name : widgetStates.getWidgetNames())
    {
      IWidgetState state = widgetStates.getState(name);
      if (state instanceof IPropertiesWidgetState)
      {
        ((IPropertiesWidgetState)state).setProperties(properties);
      }
      else
      {
        // Any child state without IPropertiesWidgetState stops the loop with this exception;
        // children handled before it have already received the Properties.
        throw new InvalidStateException(state.getClass() + " should implement " + IPropertiesWidgetState.class);
      }
    }
  }

  public String getMessage()
  {
    return message;
  }

  public void setMessage(String message)
  {
    this.message = message;
  }

  public Properties getProperties()
  {
    return properties;
  }
  
}
