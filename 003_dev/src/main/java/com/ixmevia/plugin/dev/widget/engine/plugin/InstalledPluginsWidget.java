/*
 * Builds a dashboard table of the plugins returned by the injected PluginManager, one row per
 * plugin with its name, version string and a documentation button. The widget keeps no state:
 * initializeState returns null, handleEvent does nothing, and composeContainer rebuilds the whole
 * table from the manager on each call. The listing therefore follows whatever the manager returns
 * at render time.
 */
package com.ixmevia.plugin.dev.widget.engine.plugin;

import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.framework.container.model.table.Table;
import com.ixmevia.interactions.framework.container.model.table.TableHeader;
import com.ixmevia.interactions.framework.container.model.table.TableRow;
import com.ixmevia.plugin.dev.widget.AbstractIxmeviaWidget;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.IWidgetEvent;
import com.ixmevia.plugin.dev.widget.IWidgetState;
import com.ixmevia.plugin.dev.widget.annotation.IxmeviaDashboardWidget;
import com.ixmevia.plugin.dev.widget.util.ButtonLink;
import com.ixmevia.plugin.dev.widget.util.PresentationStyleEnum;
import com.ixmevia.web.config.PluginManager;
import com.ixmevia.web.plugin.IPluginMetadata;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Widget to list installed Plugins.
 *
 */
@IxmeviaDashboardWidget(showByDefault = false)
public class InstalledPluginsWidget extends AbstractIxmeviaWidget {

    private final PluginManager pluginManager;

    @Autowired
    public InstalledPluginsWidget(PluginManager pluginManager) {
        this.pluginManager = pluginManager;
        // The size is set on the settings object inherited from the base class: two units wide and
        // one high.
        super.getSettings().setWidth(2);
        super.getSettings().setHeight(1);
    }

    @Override
    public void handleEvent(IWidgetContext context, IWidgetState widgetState, IWidgetEvent event) {
        // no required logic
    }

    @Override
    public Container composeContainer(IWidgetContext context, IWidgetState widgetState) {
        Container container = new Container("intalledPluginsWidget");

        TableHeader header = new TableHeader(new String[] {"Name", "Version", "Documentation"});
        Table table = new Table(header);
        table.addPresentationStyle(PresentationStyleEnum.INSTALLED_PLUGINS_TABLE.value());
        // Row order follows the iteration order of getPlugins(); with no plugins the table holds
        // only its header.
        for (IPluginMetadata plugin : pluginManager.getPlugins()) {
            String url = plugin.getDocumentationUrl(context.getUrlBuilder());
            // A plugin without a documentation URL still gets a button, but with an empty target
            // and marked read-only; e.g. a null url gives ButtonLink("Open", "") followed by
            // setReadOnly(true).
            ButtonLink docLink = new ButtonLink("Open", url != null ? url : "");
            if (url == null)
                docLink.setReadOnly(true);

            // The plugin's toString() value is passed apart from the three cell values, whose
            // order must match the header columns Name, Version, Documentation.
            TableRow row = new TableRow(plugin.toString(), new Object[] {
                    plugin.getName(),
                    plugin.getVersion().getString(),
                    docLink.asElement()
            });

            table.addRow(row);
        }
        container.addElement(table);

        return container;
    }

    @Override
    public IWidgetState initializeState(IWidgetContext context) {
        // Returning null works here because neither handleEvent nor composeContainer reads the
        // state.
        return null;
    }

    @Override
    public String getDisplayName() {
        return "Installed Plugins";
    }

}
