/*
 * Builds the development dashboard page from the classpath template "development"/"dashboard". The
 * template's "footer" slot shows the foundation version, and the page's children go into a plain
 * CSS layout. When the page is attached in a web application and the browser is an Internet
 * Explorer older than version 8, the footer text is replaced with an HTML warning before normal
 * attach goes on.
 */
package com.ixmevia.plugin.dev.controller.vaadin.controller.dashboard;

import com.ixmevia.interactions.composer.IPage;
import com.ixmevia.interactions.foundation.FoundationVersion;
import com.ixmevia.web.ui.vaadin.component.ClasspathCustomLayout;
import com.ixmevia.web.ui.vaadin.controller.impl.generic.PageController;
import com.ixmevia.web.ui.vaadin.engine.IVaadinEngine;
import com.vaadin.service.ApplicationContext;
import com.vaadin.terminal.gwt.server.WebApplicationContext;
import com.vaadin.terminal.gwt.server.WebBrowser;
import com.vaadin.ui.AbstractLayout;
import com.vaadin.ui.CssLayout;
import com.vaadin.ui.CustomLayout;
import com.vaadin.ui.Label;

public class DashboardPageController extends PageController
{
    public DashboardPageController(IVaadinEngine engine, IPage page)
    {
        super(engine, page);
    }

    protected CustomLayout createPageLayout()
    {
        String versionText = FoundationVersion.VERSION.getString();
        
        // The anonymous subclass runs the browser check in attach, because the application and its
        // context can only be reached once the component is attached.
        CustomLayout layout = new ClasspathCustomLayout("development", "dashboard")
        {
            @Override
            public void attach()
            {
                ApplicationContext context = getApplication().getContext();
                if (context instanceof WebApplicationContext)
                {
                    WebBrowser browser = ((WebApplicationContext) context).getBrowser();
                    // A major version of -1 means the version is unknown, so it is left out. For
                    // example, version 7 shows the warning, while 8 or -1 keeps the version text.
                    if (browser.isIE() && browser.getBrowserMajorVersion() < 8 && browser.getBrowserMajorVersion() != -1)
                    {
                        // The footer label is added below before the layout is returned, so it
                        // already exists when attach runs. XHTML mode makes the message's markup
                        // render instead of showing as plain text.
                        Label footer = (Label) getComponent("footer");
                        footer.setContentMode(Label.CONTENT_XHTML);
                        String message = "<Strong>You are using an older version than Internet Explorer 8 " +
                            "(or compatibility modus) that is not supported. For the best experience use " +
                            "Google Chrome, Mozilla Firefox, or Internet explorer 8+.<br />" +
                            "To disable compatibility: press ALT, select Tools in the menu bar, select " +
                            "Compatibility view settings and uncheck the compatibility settings. " +
                            "After you changed the settings click <a href='?restartApplication'>here</a> " +
                            "to reload.</strong><br />"; 
                        footer.setValue(message);
                    }
                }
                // Called after the footer change, so the base attach works with the final label
                // content.
                super.attach();
            }
        };
        // This is the default footer, and it is replaced only in the old Internet Explorer case
        // above.
        layout.addComponent(new Label("Version: " + versionText), "footer");
        return layout;
    }

    protected AbstractLayout createChildrenLayout()
    {
        return new CssLayout();
    }
}
