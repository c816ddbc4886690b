package com.ixmevia.plugin.dev.widget.engine.session;

import com.ixmevia.plugin.dev.widget.engine.AbstractProjectState;

/**
 * State of the RestoreSessionWidget.
 */
public final class RestoreSessionState extends AbstractProjectState {

}
