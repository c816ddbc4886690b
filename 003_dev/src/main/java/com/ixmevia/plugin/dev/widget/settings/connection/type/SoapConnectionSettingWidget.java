/*
 * Declares the SOAP connection panel: endpoint url, username, password and timeout models in the
 * "soap" group, given once to the base widget.
 */
package com.ixmevia.plugin.dev.widget.settings.connection.type;

import com.ixmevia.plugin.dev.widget.settings.connection.AbstractConnectionSettingWidget;
import com.ixmevia.plugin.dev.widget.settings.connection.model.ConnectionSettingModel;

/**
 * SOAP connection settings widget.
 */
public class SoapConnectionSettingWidget extends AbstractConnectionSettingWidget {

    public SoapConnectionSettingWidget() {
        // These models have the same shape as the Http panel's but are grouped under "soap"; only
        // the password model is masked via asPasswordField, and the timeout hint names
        // milliseconds.
        super("Soap", new ConnectionSettingModel[] {
                new ConnectionSettingModel("soap", "url", "Url SOAP endpoint", null),
                new ConnectionSettingModel("soap", "username", "Username", null),
                new ConnectionSettingModel("soap", "password", "Password", "Password not shown for security reasons. Leaving this field empty will not change the already saved password.").asPasswordField(),
                new ConnectionSettingModel("soap", "timeout", "Timeout", "The timeout for the soap endpoint in milliseconds")
        });

    }
}
