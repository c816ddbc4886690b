/*
 * Declares the Resource connection panel, which has a single setting, a path in the "resource"
 * group, with no hint text.
 */
package com.ixmevia.plugin.dev.widget.settings.connection.type;

import com.ixmevia.plugin.dev.widget.settings.connection.AbstractConnectionSettingWidget;
import com.ixmevia.plugin.dev.widget.settings.connection.model.ConnectionSettingModel;

/**
 * Resource connection settings widget.
 */
public class ResourceConnectionSettingWidget extends AbstractConnectionSettingWidget {

    public ResourceConnectionSettingWidget() {
        // The "Resource" title is passed together with a one-model array.
        super("Resource",new ConnectionSettingModel[] {
                new ConnectionSettingModel("resource", "path", "Path", null)
        });

    }
}
