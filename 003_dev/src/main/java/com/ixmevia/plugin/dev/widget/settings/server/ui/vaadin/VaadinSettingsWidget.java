/*
 * Builds the Vaadin UI settings section: a "uisettings" container wrapping a "vaadin" container.
 * The inner container holds only the themes field, which the inherited createThemesField builds
 * from the current settings state. The identifier "vaadin" and the display name "Vaadin" are
 * handed to the superclass.
 */
package com.ixmevia.plugin.dev.widget.settings.server.ui.vaadin;

import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.foundation.exception.AppException;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.IWidgetState;
import com.ixmevia.plugin.dev.widget.settings.SettingsWidgetState;
import com.ixmevia.plugin.dev.widget.settings.annotation.IxmeviaConnectionSettingsWidget;
import com.ixmevia.plugin.dev.widget.settings.server.ui.AbstractUISettingsWidget;

@IxmeviaConnectionSettingsWidget
public class VaadinSettingsWidget extends AbstractUISettingsWidget {

    public VaadinSettingsWidget() {
        super("vaadin", "Vaadin");
    }

    @Override
    public Container composeContainer(final IWidgetContext widgetContext, final IWidgetState widgetState)
            throws AppException {
        // The cast requires the state passed in to be a SettingsWidgetState.
        final SettingsWidgetState state = (SettingsWidgetState) widgetState;
        final Container result = new Container("uisettings");
        final Container vaadinOptions = new Container("vaadin");

        vaadinOptions.addElement(super.createThemesField(state));
        result.addElement(vaadinOptions);
        return result;
    }

}
