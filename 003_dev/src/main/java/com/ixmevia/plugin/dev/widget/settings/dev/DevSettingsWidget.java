/*
 * Builds the "development" settings container, backed by development.properties, and fills it with
 * three child widgets in a fixed order: the Studio 8 settings, the saved session manager and the
 * log location widget.
 */
package com.ixmevia.plugin.dev.widget.settings.dev;

import com.ixmevia.plugin.dev.widget.settings.AbstractSettingsContainerWidget;
import com.ixmevia.plugin.dev.widget.settings.annotation.IxmeviaSettingsWidget;
import com.ixmevia.plugin.dev.widget.settings.dev.log.LogResourceSettingsWidget;
import com.ixmevia.plugin.dev.widget.settings.dev.savesession.SavedSessionManagerSettingsWidget;
import com.ixmevia.plugin.dev.widget.settings.dev.studio.r8.Studio8SettingsWidget;
import com.ixmevia.web.config.IxmeviaDataSource;
import com.ixmevia.web.config.IIxmeviaEngineConfiguration;

import java.util.List;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.core.annotation.Order;

@IxmeviaSettingsWidget
@Order(4)
public class DevSettingsWidget extends AbstractSettingsContainerWidget {

    private static final Logger LOG = LoggerFactory.getLogger(DevSettingsWidget.class);

    @Autowired
    public DevSettingsWidget(@Qualifier("developmentProperties") final Properties prop, IIxmeviaEngineConfiguration conf, final List<IxmeviaDataSource> datasources) {
        super("development", "Development", "development.properties", null);

        // The Studio 8 label comes from the injected developmentProperties under
        // studio8.description and falls back to "Studio 8" when that key is absent.
        addWidget(new Studio8SettingsWidget("studio8", prop.getProperty("studio8.description", "Studio 8")));
        addWidget(new SavedSessionManagerSettingsWidget());
        addWidget(new LogResourceSettingsWidget());
    }
}
