/*
 * Edits export settings that are grouped under a property prefix. composeContainer shows folder
 * and files fields, followed by the inherited data source settings and warnings. handleEvent saves
 * every updated field whose name starts with the prefix followed by a dot. The display name is
 * fixed to the text passed in at construction.
 */
package com.ixmevia.plugin.dev.widget.settings.server.export;

import com.ixmevia.interactions.composer.IField;
import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.composer.model.Field;
import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.exception.AppException;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.IWidgetEvent;
import com.ixmevia.plugin.dev.widget.IWidgetState;
import com.ixmevia.plugin.dev.widget.settings.AbstractDataSourceSettingsWidget;
import com.ixmevia.plugin.dev.widget.settings.SettingsWidgetState;
import com.ixmevia.plugin.dev.widget.util.PlainText;
import com.ixmevia.plugin.dev.widget.util.PresentationStyleEnum;

public class XmlExportSettingsWidget extends AbstractDataSourceSettingsWidget {
  private final String name;

  public XmlExportSettingsWidget(String name, String prefix) {
    super(prefix);

    this.name = name;
  }

  @Override
  public IWidgetState initializeState(IWidgetContext context) throws AppException {
    // Both handleEvent and composeContainer cast to SettingsWidgetState, so this must remain that
    // type.
    SettingsWidgetState state = new SettingsWidgetState();

    return state;
  }

  @Override
  public void handleEvent(IWidgetContext context, IWidgetState s, IWidgetEvent event) throws AppException {
    SettingsWidgetState state = (SettingsWidgetState) s;

    for (IField field : event.getUpdatedFields()) {
      // With prefix "exportsR8", "exportsR8.folder" is saved, while "exportsR8folder" and fields
      // of other widgets are skipped, because the dot is part of the match.
      if (field.getName().startsWith(getPrefix() + ".")) {
        saveProperty(field, state, event);
      }
    }
  }

  @Override
  public Container composeContainer(IWidgetContext context, IWidgetState s) throws AppException {
    SettingsWidgetState state = (SettingsWidgetState) s;

    Container container = new Container("exportsconfig");

    container.addElement(new PlainText("Exports").presentationStyle(PresentationStyleEnum.HEADER1.value()).asElement());
    container.addElement(createField(state, "folder", DataType.STRING, "Folder",
        "The folder containnig the export files"));
    Field filesField = createField(state, "files", DataType.STRING, "Files", "The export files");
    // The files field gets the long-field style.
    filesField.addPresentationStyle(PresentationStyleEnum.FIELD_LONGFIELD.value());
    container.addElement(filesField);

    // The data source settings are added after the export fields, and their warnings come last.
    addDataSourceSettings(state, container);
    addDataSourceWarnings(container);

    return container;
  }

  @Override
  public String getDisplayName() {
    // ServerSettingsWidget passes in the description property here, or "Exports" when it is
    // missing.
    return name;
  }

}
