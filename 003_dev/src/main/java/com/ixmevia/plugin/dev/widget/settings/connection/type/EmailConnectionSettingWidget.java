/*
 * Declares the Email connection panel: three SMTP settings (host, username and password) in the
 * "email" group, handed once to the shared base widget as fixed models.
 */
package com.ixmevia.plugin.dev.widget.settings.connection.type;

import com.ixmevia.plugin.dev.widget.settings.connection.AbstractConnectionSettingWidget;
import com.ixmevia.plugin.dev.widget.settings.connection.model.ConnectionSettingModel;

/**
 * Email connection settings widget.
 */
public class EmailConnectionSettingWidget extends AbstractConnectionSettingWidget {

    public EmailConnectionSettingWidget() {
        // Only the password model is turned into a masked field by asPasswordField; the host
        // carries an example hint and the username carries none.
        super("Email", new ConnectionSettingModel[] {
                new ConnectionSettingModel("email", "smtp", "Hostname SMTP server", "smtp.myprovider.com"),
                new ConnectionSettingModel("email", "username", "Username", null),
                new ConnectionSettingModel("email", "password", "Password", "Password not shown for security reasons. "
                        + "Leaving this field empty will not change the already saved password.").asPasswordField()});
    }
}
