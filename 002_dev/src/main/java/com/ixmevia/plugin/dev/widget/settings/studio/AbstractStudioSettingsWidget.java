/*
 * Base for studio data source settings widgets that adds a Check connection and a Guess Studio url
 * button. handleEvent first saves updated fields under the prefix. If the action is one of the two
 * buttons, it then calls the subclass's checkConnection or guessStudioUrl and keeps the result as
 * the state's message. The add-button methods render that message once and clear it, so it appears
 * on the render after the event and is then gone.
 */
package com.ixmevia.plugin.dev.widget.settings.studio;

import com.ixmevia.interactions.composer.IField;
import com.ixmevia.interactions.composer.model.Button;
import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.foundation.exception.AppException;
import com.ixmevia.interactions.foundation.text.MultilingualText;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.IWidgetEvent;
import com.ixmevia.plugin.dev.widget.IWidgetState;
import com.ixmevia.plugin.dev.widget.settings.AbstractDataSourceSettingsWidget;
import com.ixmevia.plugin.dev.widget.settings.SettingsWidgetState;
import com.ixmevia.plugin.dev.widget.util.NotificationText;

import org.slf4j.LoggerFactory;

/**
 * Abstract base class for studio settings widgets.
 * 
 */
public abstract class AbstractStudioSettingsWidget extends AbstractDataSourceSettingsWidget
{
  private final String displayName;

  /**
   * Creates a settings widget that can be used to configure a studio data source.
   * 
   * @param prefix prefix for properties, e.g. mydatastore
   * @param displayName display name for the data store
   */
  public AbstractStudioSettingsWidget(String prefix, String displayName)
  {
    super(prefix);
    this.displayName = displayName;
  }

  @Override
  public IWidgetState initializeState(IWidgetContext context) throws AppException
  {
    return new SettingsWidgetState();
  }

  @Override
  public void handleEvent(IWidgetContext context, IWidgetState s, IWidgetEvent event) throws AppException
  {
    SettingsWidgetState state = (SettingsWidgetState) s;

    // Fields are saved before the button action runs, so checkConnection and guessStudioUrl see
    // values entered in the same request.
    for (IField field : event.getUpdatedFields())
    {
      if (field.getName().startsWith(getPrefix() + "."))
      {
        saveProperty(field, state, event);
      }
    }

    // Action names are the prefix followed directly by the action name, with no dot, matching the
    // buttons built in the add methods.
    if (event.getAction().getName().equals(getPrefix() + "checkConnectionStudioUrl"))
    {
      String message;
      try
      {
        message = checkConnection(state);
      }
      catch (Exception e)
      {
        // Any failure, including runtime exceptions, becomes a message instead of propagating. The
        // stack trace is logged only at debug level.
        LoggerFactory.getLogger(getClass()).debug("Connection to studio FAILED", e);
        message = "Connection to studio FAILED: " + e.getMessage();
      }
      state.setMessage(message);
    }
    else if (event.getAction().getName().equals(getPrefix() + "guessStudioUrl"))
    {
      state.setMessage(guessStudioUrl(state));
    }
  }

  /**
   * Returns the success text shown to the user; throwing signals failure, and the exception
   * message is shown instead.
   */
  protected abstract String checkConnection(SettingsWidgetState s) throws Exception;

  protected void addCheckConnectionButton(SettingsWidgetState state, Container container)
  {
    container.addElement(new Button(getPrefix() + "checkConnectionStudioUrl", new MultilingualText("Check connection")));
    // Whichever add method runs first shows and clears the message, so it appears at most once per
    // render.
    if (state.getMessage() != null)
    {
      container.addElement(new NotificationText(this, state.getMessage()).asElement());
      state.setMessage(null);
    }
  }

  /**
   * The returned text becomes the state's message; an implementation may also update the state's
   * properties.
   */
  protected abstract String guessStudioUrl(SettingsWidgetState state);

  protected void addGuessUrlButton(SettingsWidgetState state, Container container)
  {
    container.addElement(new Button(getPrefix() + "guessStudioUrl", new MultilingualText("Guess Studio url")));
    if (state.getMessage() != null)
    {
      container.addElement(new NotificationText(this, state.getMessage()).asElement());
      state.setMessage(null);
    }
  }

  @Override
  public String getDisplayName()
  {
    return displayName;
  }
}
