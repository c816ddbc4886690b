package com.ixmevia.plugin.dev.widget.util;

import com.ixmevia.interactions.foundation.report.IInitializationReport;
import com.ixmevia.interactions.portal.ApplicationID;
import com.ixmevia.web.IIxmeviaEngineFacade;

/**
 * The InitReportHelper
 */
public final class InitReportHelper {

  private InitReportHelper() {
    // nothing to do
  }

  /**
   * Returns the init report, or a fatal report if it cannot be obtained.
   *
   * @param appId
   * @param engine
   * @return The init report or a fatal report.
   */
  public static IInitializationReport getReport(ApplicationID appId, IIxmeviaEngineFacade engine) {
    // Any Throwable along this chain becomes a FatalReport, so callers get a report instead of an
    // exception.
    try {
      return engine.getProjectDetails(appId).getApplication().getMonitor().getReport();
    }
    catch (Throwable error) {
      // creates a fatal report
      return new FatalReport(appId, error);
    }
  }
}
