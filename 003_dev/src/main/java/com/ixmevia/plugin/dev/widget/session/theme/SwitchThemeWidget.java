/*
 * Offers a single selectable field listing the main session UI's themes, with the main session's
 * current theme preselected. When the field changes, handleEvent applies the chosen theme to the
 * main session and requests a page refresh. The widget keeps no state, so initializeState returns
 * null.
 */
package com.ixmevia.plugin.dev.widget.session.theme;

import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.foundation.exception.AppException;
import com.ixmevia.interactions.foundation.text.StringUtil;
import com.ixmevia.plugin.dev.widget.AbstractIxmeviaWidget;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.IWidgetEvent;
import com.ixmevia.plugin.dev.widget.IWidgetState;
import com.ixmevia.plugin.dev.widget.session.SessionToolsEvent;
import com.ixmevia.plugin.dev.widget.util.DomainField;

import java.util.List;

public class SwitchThemeWidget extends AbstractIxmeviaWidget {

    @Override
    public IWidgetState initializeState(IWidgetContext context) {
        return null;
    }

    @Override
    public void handleEvent(IWidgetContext context, IWidgetState state, IWidgetEvent e) throws AppException {

        SessionToolsEvent event = new SessionToolsEvent(e);

        // An event that updated no fields carries no selection to apply.
        if (event.getUpdatedFields().length == 0) {
            return;
        }

        // Only the first updated field is read; this container holds just the "theme" field.
        String selectedTheme = (String) event.getValue(event.getUpdatedFields()[0]);
        // An empty selection leaves the theme unchanged and skips the refresh.
        if (StringUtil.isEmpty(selectedTheme)) {
            return; // nothing set
        }

        context.getMainSession().setTheme(selectedTheme);

        event.setTriggerCurrentPageRefresh();
    }

    @Override
    public Container composeContainer(IWidgetContext context, IWidgetState state) {
        List<String> themes = context.getMainSession().getIxmeviaUI().getThemes();

        Container result = new Container("switch_theme");
        DomainField field = new DomainField("theme", "Select theme", true);

        for (String theme : themes) {
            // Each theme name serves as both the stored value and the label shown.
            field.addDomainValue(theme, theme);
        }

        // Preselects the theme that is active now, so the field reflects the session's real
        // setting.
        field.setAndGetValue(context.getMainSession().getTheme());

        result.addElement(field.asElement());

        return result;
    }

    @Override
    public String getDisplayName() {
        return "Switch theme";
    }

}
