/*
 * Builds the shared data source section of a settings page: a level-one header, a description
 * field and a prefix field, all read from and keyed under this widget's property prefix, plus a
 * separate warning about renaming the prefix.
 */
package com.ixmevia.plugin.dev.widget.settings;

import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.composer.model.Field;
import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.plugin.dev.widget.util.Icon;
import com.ixmevia.plugin.dev.widget.util.IconText;
import com.ixmevia.plugin.dev.widget.util.PlainText;
import com.ixmevia.plugin.dev.widget.util.PresentationStyleEnum;

public abstract class AbstractDataSourceSettingsWidget
  extends AbstractSettingsWidget
{

  public AbstractDataSourceSettingsWidget(String prefix)
  {
    super(prefix);
  }

  /**
   * Elements are added in a fixed order, header, then description, then prefix, and that is the
   * order the page shows them; warnings are not included and must be added with
   * addDataSourceWarnings.
   */
  protected void addDataSourceSettings(SettingsWidgetState state, Container container)
  {
    container.addElement(new PlainText("Data source properties").presentationStyle(PresentationStyleEnum.HEADER1.value()).asElement());
    container.addElement(createDataSourceDescriptionField(state));
    container.addElement(createDataSourcePrefixField(state));
  }

  protected Field createDataSourceDescriptionField(SettingsWidgetState state)
  {
    return createField(state, "description", DataType.STRING, "Description", "A short description for the data source");
  }
  
  protected Field createDataSourcePrefixField(SettingsWidgetState state)
  {
    String explainPrefix = "The unique prefix for the data source. A prefix is needed for a unique project id, because a project can be in multple data sources.";
    // With widget prefix "db", this field is named "db.prefix" and starts with its stored value,
    // or empty text if none is stored.
    return createField(state, "prefix", DataType.STRING, "Prefix", explainPrefix);
  }
  
  protected void addDataSourceWarnings(Container container)
  {
    container.addElement(new IconText("When the prefix of a data source is changed, shortcuts for this data source will not work anymore.", Icon.WARNING).asElement());
  }

}
