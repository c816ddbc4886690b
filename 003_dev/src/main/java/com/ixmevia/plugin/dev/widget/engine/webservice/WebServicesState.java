/*
 * Holds the web services widget's chosen service name and shortcut name on top of the project and
 * version kept by the base state; the widget saves the whole object in user settings after each
 * event.
 */
package com.ixmevia.plugin.dev.widget.engine.webservice;

import com.ixmevia.plugin.dev.widget.IWidgetState;
import com.ixmevia.plugin.dev.widget.engine.AbstractProjectVersionState;

/**
 * The web services widget state.
 */
public final class WebServicesState extends AbstractProjectVersionState implements IWidgetState {

    private String serviceName;
    private String shortcutName;

    protected  void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    protected String getServiceName() {
        return serviceName;
    }

    protected String getShortcutName() {
    	return shortcutName;
    }

    protected void setShortcutName(String shortcutName) {
    	this.shortcutName = shortcutName;
    }
}
