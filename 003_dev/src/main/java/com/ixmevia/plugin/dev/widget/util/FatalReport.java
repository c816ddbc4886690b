/*
 * Turns a failure while loading an application into an initialization report headed "Unable to
 * load application" with the app id. An InitializationException brings in its own nested report
 * and its message with its own severity; any other throwable becomes a single FATAL message
 * carrying that throwable.
 */
package com.ixmevia.plugin.dev.widget.util;

import com.ixmevia.interactions.foundation.exception.InvalidArgumentException;
import com.ixmevia.interactions.foundation.report.Category;
import com.ixmevia.interactions.foundation.report.ErrorCode;
import com.ixmevia.interactions.foundation.report.InitializationException;
import com.ixmevia.interactions.foundation.report.InitializationReport;
import com.ixmevia.interactions.foundation.report.Severity;
import com.ixmevia.interactions.foundation.report.UntypedErrorCode;
import com.ixmevia.interactions.portal.ApplicationID;

/**
 * The FatalReport
 */
public final class FatalReport extends InitializationReport {

  protected FatalReport(ApplicationID appId, Throwable exception) {
    super(new UntypedErrorCode("INIT_EXCEPTION", "Unable to load application " + appId, null), new String[] {}); //$NON-NLS-1$ //$NON-NLS-2$

    // The check comes after super because Java requires the super call first; a null cause is
    // rejected.
    if (exception == null) {
      throw new InvalidArgumentException("Unable to create fatal report with no exception"); //$NON-NLS-1$
    }

    Category category = new Category("WebApplication"); //$NON-NLS-1$
    if (exception instanceof InitializationException) {
      InitializationException error = (InitializationException) exception;
      // The nested report is attached only when the exception carries one.
      if (error.getReport() != null) {
        addReport(error.getReport());
      }
      addMessage(category, error.getErrorMessage().getCode(), error.getErrorMessage().getParameters(), error.getSeverity());
    }
    else if (exception.getMessage() == null) {
      ErrorCode code = new UntypedErrorCode("INIT_EXCEPTION", "An exception occured.", new String[] {}); //$NON-NLS-1$ //$NON-NLS-2$
      addMessage(category, code, new String[] {}, Severity.FATAL, exception);
    }
    else {
      ErrorCode code = new UntypedErrorCode("INIT_EXCEPTION", "An exception occured: {0}", new String[] { "error-message" }); //$NON-NLS-1$ //$NON-NLS-2$
      addMessage(category, code, new String[] { exception.getMessage() }, Severity.FATAL, exception);
    }
  }
}
