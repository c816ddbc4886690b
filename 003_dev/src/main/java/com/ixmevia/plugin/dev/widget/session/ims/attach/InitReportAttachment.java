/*
 * Produces the HTML initialization report attachment: writeContent reads the application ID of the
 * main session's project, asks InitReportHelper for that application's report from the widget
 * engine, and streams the report as HTML into the caller's stream.
 */
package com.ixmevia.plugin.dev.widget.session.ims.attach;

import com.ixmevia.interactions.foundation.report.IInitializationReport;
import com.ixmevia.interactions.portal.ApplicationID;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.engine.report.HtmlInitReport;
import com.ixmevia.plugin.dev.widget.session.ims.IAttachmentCreator;
import com.ixmevia.plugin.dev.widget.util.InitReportHelper;

import java.io.IOException;
import java.io.OutputStream;

public class InitReportAttachment implements IAttachmentCreator {

    public String getName() {
        return "initReport.html";
    }

    public String getDisplayName() {
        return "Initialization report";
    }    
    
    /**
     * The same application ID is handed both to the helper that selects the report and to
     * HtmlInitReport.
     */
    public void writeContent(final OutputStream result, final IWidgetContext context) throws IOException {
        final ApplicationID appId = context.getMainSession().getProjectDetails().getId();
        final IInitializationReport report = InitReportHelper.getReport(appId, context.getEngine());
        new HtmlInitReport(report, appId).streamHtml(result);
    }

}
