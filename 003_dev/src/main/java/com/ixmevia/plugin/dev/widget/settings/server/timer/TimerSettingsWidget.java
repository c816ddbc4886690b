/*
 * Edits a single "timer" setting through a choice field with two values. When rendering, it reads
 * the current value from the settings properties. When an event arrives, it writes the chosen
 * value back into those properties. initializeState creates a new plain SettingsWidgetState each
 * time.
 */
package com.ixmevia.plugin.dev.widget.settings.server.timer;

import com.ixmevia.interactions.composer.IField;
import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.IWidgetEvent;
import com.ixmevia.plugin.dev.widget.IWidgetState;
import com.ixmevia.plugin.dev.widget.settings.AbstractSettingsWidget;
import com.ixmevia.plugin.dev.widget.settings.SettingsWidgetState;
import com.ixmevia.plugin.dev.widget.util.DomainField;
import com.ixmevia.plugin.dev.widget.util.PlainText;
import com.ixmevia.plugin.dev.widget.util.PresentationStyleEnum;

public class TimerSettingsWidget extends AbstractSettingsWidget {

    public TimerSettingsWidget() {
        super(null);
    }

    @Override
    public void handleEvent(final IWidgetContext widgetContext, final IWidgetState iWidgetState,
            final IWidgetEvent event) {
        final SettingsWidgetState state = (SettingsWidgetState) iWidgetState;

        // Each updated field's value is stored under the same "timer" key, whatever the field's
        // name, so with several updated fields the last one wins. The cast requires the value to
        // be a String.
        for (final IField f : event.getUpdatedFields()) {
            state.getProperties().setProperty("timer", (String) event.getValue(f));
        }
    }

    @Override
    public Container composeContainer(final IWidgetContext widgetContext, final IWidgetState widgetState) {
        final SettingsWidgetState state = (SettingsWidgetState) widgetState;
        final Container result = new Container("timer");
        result.addElement(new PlainText("Timer").presentationStyle(PresentationStyleEnum.HEADER1.value()).asElement());

        // The only values offered are "hour" and "minute", so these are what handleEvent normally
        // stores under "timer".
        final DomainField timerField = new DomainField("timer", "Timer interval", true);
        timerField.addDomainValue("hour", "Every hour");
        timerField.addDomainValue("minute", "Every minute");
        // Preselects the stored value; getProperty returns null when no "timer" entry exists yet.
        timerField.setAndGetValue(state.getProperties().getProperty("timer"));
        timerField
                .setExplainText("The timer will be used to check for timed process tasks and to check if the value of system.today should be updated");
        result.addElement(timerField.asElement());
        return result;
    }

    @Override
    public IWidgetState initializeState(final IWidgetContext widgetContext) {
        return new SettingsWidgetState();
    }

    @Override
    public String getDisplayName() {
        return "Timer";
    }

}
