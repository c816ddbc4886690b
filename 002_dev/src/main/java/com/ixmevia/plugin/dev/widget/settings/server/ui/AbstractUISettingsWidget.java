/*
 * Base for settings widgets that keep UI options as properties under the widget's prefix.
 * handleEvent copies each updated field whose name starts with the prefix and a dot into the state
 * through saveProperty. The create helpers build form elements that show those stored values under
 * the same keys, so a choice made in the form is saved on the next event. The display name is the
 * one given at construction.
 */
package com.ixmevia.plugin.dev.widget.settings.server.ui;

import com.ixmevia.interactions.composer.IField;
import com.ixmevia.interactions.composer.model.Element;
import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.exception.AppException;
import com.ixmevia.interactions.foundation.text.MultilingualText;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.IWidgetEvent;
import com.ixmevia.plugin.dev.widget.IWidgetState;
import com.ixmevia.plugin.dev.widget.settings.AbstractSettingsWidget;
import com.ixmevia.plugin.dev.widget.settings.SettingsWidgetState;
import com.ixmevia.plugin.dev.widget.util.DomainField;

/**
 * Abstract class to simplify development of a UI settings widget. Adds possibilities for setting themes.
 * 
 */
public abstract class AbstractUISettingsWidget extends AbstractSettingsWidget
{
  private final String name;

  public AbstractUISettingsWidget(String prefix, String name)
  {
    super(prefix);
    this.name = name;
  }

  @Override
  public IWidgetState initializeState(IWidgetContext context) throws AppException
  {
    SettingsWidgetState state = new SettingsWidgetState();
    return state;
  }

  @Override
  public void handleEvent(IWidgetContext context, IWidgetState s, IWidgetEvent event) throws AppException
  {
    SettingsWidgetState state = (SettingsWidgetState) s;

    // The form can also hold other widgets' fields. Only names starting with prefix + "." are
    // saved, so "ui.themes" is kept for prefix "ui" but "uix.themes" is not.
    for (IField field : event.getUpdatedFields())
    {
      if (field.getName().startsWith(getPrefix() + "."))
      {
        saveProperty(field, state, event);
      }
    }
  }

  @Override
  public String getDisplayName()
  {
    return name;
  }

  protected Element createThemesField(SettingsWidgetState state)
  {
    return createField(getPrefix(), state.getProperties(), "themes", DataType.STRING, "Themes",
        "The names of the themes, comma separated");
  }
  
  protected Element createBooleanField(String prop, SettingsWidgetState state, String question, String explain, boolean defaultValue)
  {
    // The key passes the prefix filter in handleEvent, so the chosen value is saved back on the
    // next event.
    String property = super.getPrefix() + "." + prop;
    DomainField field = new DomainField(property, question, false);
    if (explain != null)
    {
      // For example, explain "Enable caching" with default true shows "Enable caching (default
      // true)".
      field.setExplainText(new MultilingualText(explain + " (default " + defaultValue + ")"));
    }
    field.addDomainValue("true");
    field.addDomainValue("false");
    String value = state.getProperties().getProperty(property);
    // With nothing stored, the default is preselected as "true" or "false". A stored value is
    // passed through as it is, even if it is neither.
    if (value == null)
    {
      value = defaultValue ? "true" : "false";
    }
    field.setAndGetValue(value);
    return field.asElement();
  }

}
