/*
 * Declares the Http connection panel as four fixed settings models in the "http" group, passed
 * once to the base widget: url, username, password and timeout.
 */
package com.ixmevia.plugin.dev.widget.settings.connection.type;

import com.ixmevia.plugin.dev.widget.settings.connection.AbstractConnectionSettingWidget;
import com.ixmevia.plugin.dev.widget.settings.connection.model.ConnectionSettingModel;

/**
 * HTTP connection settings widget.
 */
public class HttpConnectionSettingWidget extends AbstractConnectionSettingWidget {

    public HttpConnectionSettingWidget() {
        // The array keeps url, username, password and timeout in that order; asPasswordField is
        // applied only to the password model, and url and username carry no hint (null).
        super("Http", new ConnectionSettingModel[] {
                new ConnectionSettingModel("http", "url", "Url", null),
                new ConnectionSettingModel("http", "username", "Username", null),
                new ConnectionSettingModel("http", "password", "Password", "Password not shown for security reasons. Leaving this field empty will not change the already saved password.").asPasswordField(),
                new ConnectionSettingModel("http", "timeout", "Timeout", "The timeout for the connection in milliseconds")
        });

    }
}
