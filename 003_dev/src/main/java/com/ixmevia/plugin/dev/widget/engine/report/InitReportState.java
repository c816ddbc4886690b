/*
 * State type for InitReportWidget; it adds no members to its base class.
 */
package com.ixmevia.plugin.dev.widget.engine.report;

import com.ixmevia.plugin.dev.widget.engine.AbstractProjectVersionState;

public final class InitReportState extends AbstractProjectVersionState {

}
