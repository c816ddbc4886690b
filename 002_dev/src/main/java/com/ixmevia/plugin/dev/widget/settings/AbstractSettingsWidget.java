/*
 * Maps settings form fields to keys in a shared PropertiesEncryptor under a per-widget prefix.
 * createField builds a field named "<prefix>.<property>" and fills it from the properties.
 * saveProperty writes an event's value back under the field's name, encrypting password values and
 * skipping empty ones. Only STRING and BOOLEAN fields are handled; any other type throws
 * IllegalArgumentException.
 */
package com.ixmevia.plugin.dev.widget.settings;

import com.ixmevia.interactions.composer.IField;
import com.ixmevia.interactions.composer.model.Field;
import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.text.MultilingualText;
import com.ixmevia.interactions.foundation.types.BooleanValue;
import com.ixmevia.interactions.foundation.types.StringValue;
import com.ixmevia.plugin.dev.widget.AbstractIxmeviaWidget;
import com.ixmevia.plugin.dev.widget.IWidgetEvent;
import com.ixmevia.plugin.dev.widget.util.PresentationStyleEnum;
import com.ixmevia.web.util.PropertiesEncryptor;

public abstract class AbstractSettingsWidget
  extends AbstractIxmeviaWidget
{
  public final static String PASSWORD_FIELD_EXPLAIN = "Password not shown for security reasons. Leaving this field empty will not change the already saved password.";

  private final String prefix;

  public AbstractSettingsWidget(String prefix)
  {
    this.prefix = prefix;
  }

  protected String getPrefix()
  {
    return prefix;
  }

  /**
   * The value is converted before the password check, so an unsupported type throws even for a
   * password field. For BOOLEAN, any text other than "true" (in any case) is stored as "false".
   */
  protected void saveProperty(IField field, SettingsWidgetState state, IWidgetEvent event)
  {
    String value;
    if (field.getDataType().equals(DataType.STRING))
    {
      value = event.getValue(field).toString();
    }
    else if (field.getDataType().equals(DataType.BOOLEAN))
    {
      value = Boolean.valueOf(event.getValue(field).toString()).toString();
    }
    else
    {
      throw new IllegalArgumentException(field.getDataType().getName() + " not supported");
    }

    // Matches "password" anywhere in the field name. An empty entry leaves the stored password
    // unchanged, and a non-empty one is stored encrypted.
    if (field.getName().contains("password"))
    {
      String passwordValue = event.getValue(field).toString();
      if (!passwordValue.isEmpty())
      {
        state.getProperties().setPropertyEncrypted(field.getName(), passwordValue);
      }
    }
    else
    {
      state.getProperties().setProperty(field.getName(), value);
    }
  }

  /**
   * With prefix "db" and name "url", reads the key "db.url".
   */
  protected String getValue(final String name, final SettingsWidgetState state)
  {
    return state.getProperties().getProperty(getPrefix() + "." + name);
  }

  protected Field createField(final SettingsWidgetState state, final String property, final DataType dataType, final String question, final String explain)
  {
    return createField(getPrefix(), state.getProperties(), property, dataType, question, explain);
  }

  protected Field createField(final String prefix, final PropertiesEncryptor properties, final String property, final DataType dataType, final String question, final String explain)
  {
    MultilingualText explainText = null;
    if (explain != null)
    {
      explainText = new MultilingualText(explain);
    }

    // A null prefix leaves the bare property as the key; prefix "db" with property "password"
    // gives "db.password".
    String fullProperty = prefix != null ? prefix + "." + property : property;
    Field field = new Field(fullProperty, dataType, false, new MultilingualText(question), explainText);

    // The test uses the short property, not fullProperty: "password" or "jdbc.password" is masked,
    // but "dbpassword" is not.
    if (property.equals("password") || property.contains(".password"))
    {
      field.addPresentationStyle(PresentationStyleEnum.FIELD_PASSWORD.value());
    }

    if (dataType.equals(DataType.BOOLEAN))
    {
      // A missing boolean key shows as true, and a missing string key as empty text.
      field.setValue(new BooleanValue(Boolean.valueOf(properties.getProperty(fullProperty, "true"))));
    }
    else if (dataType.equals(DataType.STRING))
    {
      field.setValue(new StringValue(properties.getProperty(fullProperty, "")));
    }
    else
    {
      throw new IllegalArgumentException(field.getDataType().getName() + " not supported");
    }
    return field;
  }

}
