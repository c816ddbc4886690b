/*
 * Holds this settings widget's state on top of the inherited settings properties: whether the
 * add-shortcut popup is open, the nested selector state, and a pending message.
 * ShortcutSettingsWidget sets the message when a name fails validation and clears it after
 * displaying it once.
 */
package com.ixmevia.plugin.dev.widget.settings.server.shortcut;

import com.ixmevia.plugin.dev.widget.engine.startflow.StartFlowState;
import com.ixmevia.plugin.dev.widget.settings.SettingsWidgetState;

public class ShortcutSettingsWidgetState extends SettingsWidgetState {

    private boolean appSelectorOpen = false;
    private StartFlowState selectProjectState;
    private String message;

    public boolean isAppSelectorOpen() {
        return this.appSelectorOpen;
    }

    public void setAppSelectorOpen(final boolean appSelectorOpen) {
        this.appSelectorOpen = appSelectorOpen;
    }

    public StartFlowState getSelectProjectState() {
        return this.selectProjectState;
    }

    public void setSelectProjectState(final StartFlowState selectProjectState) {
        this.selectProjectState = selectProjectState;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(final String message) {
        this.message = message;
    }
}
