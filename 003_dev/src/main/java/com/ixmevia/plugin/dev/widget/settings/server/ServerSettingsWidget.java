/*
 * Builds the general settings container, tied to "ixmevia.properties", from three child widgets
 * added in a fixed order: XML export, shortcut, then timer. The injected properties supply only
 * the export widget's title. The data source list and the composite data source go to the shortcut
 * widget.
 */
package com.ixmevia.plugin.dev.widget.settings.server;

import com.ixmevia.interactions.portal.ds.IPortalEngineDS;
import com.ixmevia.plugin.dev.widget.settings.AbstractSettingsContainerWidget;
import com.ixmevia.plugin.dev.widget.settings.annotation.IxmeviaSettingsWidget;
import com.ixmevia.plugin.dev.widget.settings.server.export.XmlExportSettingsWidget;
import com.ixmevia.plugin.dev.widget.settings.server.shortcut.ShortcutSettingsWidget;
import com.ixmevia.plugin.dev.widget.settings.server.timer.TimerSettingsWidget;
import com.ixmevia.web.config.IxmeviaDataSource;
import com.ixmevia.web.config.IIxmeviaEngineConfiguration;

import java.util.List;
import java.util.Properties;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.core.annotation.Order;

/**
 * Server settings widget.
 * 
 */
@IxmeviaSettingsWidget
@Order(0)
public class ServerSettingsWidget extends AbstractSettingsContainerWidget {

  /**
   * Constructor.
   * 
   * @param properties
   * @param config
   * @param dataSources
   */
  @Autowired
  public ServerSettingsWidget(@Qualifier("ixmeviaProperties") Properties properties, IIxmeviaEngineConfiguration config,
      List<IxmeviaDataSource> dataSources, @Qualifier("CompositeDS") IPortalEngineDS compositeDS) {
    super("general", "General", "ixmevia.properties", null);

    // The title is read from "exportsR8.description" and defaults to "Exports" when that key is
    // absent. "exportsR8" is also the prefix the export widget uses to filter fields.
    addWidget(new XmlExportSettingsWidget(properties.getProperty("exportsR8.description", "Exports"), "exportsR8"));
    // The shortcut widget gets the injected data source list and composite data source.
    addWidget(new ShortcutSettingsWidget(dataSources, compositeDS));
    // The timer widget is the only child built with no injected values.
    addWidget(new TimerSettingsWidget());
  }

}
