/*
 * Shows the installed-plugins table at a fixed size. After the base init, the Vaadin table is
 * limited to four visible rows in a 456 by 133 pixel box, with two columns set to fixed widths.
 */
package com.ixmevia.plugin.dev.controller.vaadin.controller.dashboard;

import com.ixmevia.interactions.framework.container.model.table.Table;
import com.ixmevia.plugin.dev.controller.vaadin.controller.NewTableController;
import com.ixmevia.web.ui.vaadin.engine.IVaadinEngine;

public class InstalledPluginsTableController extends NewTableController
{
    public InstalledPluginsTableController(IVaadinEngine engine, Table table)
    {
        super(engine, table);
    }

    @Override
    public void init()
    {
        super.init();

        com.vaadin.ui.Table table = (com.vaadin.ui.Table) getComponent();
        table.setPageLength(4);

        table.setWidth("456px");
        table.setHeight("133px");

        // The ids header0 and header1 have to match the column property ids used by the base table
        // controller. Widths are in pixels.
        table.setColumnWidth("header0", 220);
        table.setColumnWidth("header1", 80);
    }

}
