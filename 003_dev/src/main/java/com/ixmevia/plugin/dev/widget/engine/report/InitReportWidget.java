/*
 * Shows a summary of the initialization report for a chosen project name and version.
 * composeContainer always adds the name and version fields from the base widget. Only when both
 * are set does it build an ApplicationID and fetch the report through InitReportHelper. It then
 * adds two links to dev/report.html, one to view in a new window and one to download, plus an icon
 * and a line of per-severity counts. Event handling is left to the base class, and both methods
 * cast the state to InitReportState.
 */
package com.ixmevia.plugin.dev.widget.engine.report;

import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.composer.model.Element;
import com.ixmevia.interactions.composer.model.PresentationStyle;
import com.ixmevia.interactions.foundation.Version;
import com.ixmevia.interactions.foundation.exception.AppException;
import com.ixmevia.interactions.foundation.report.IInitializationReport;
import com.ixmevia.interactions.foundation.report.Severity;
import com.ixmevia.interactions.portal.ApplicationID;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.IWidgetEvent;
import com.ixmevia.plugin.dev.widget.IWidgetState;
import com.ixmevia.plugin.dev.widget.engine.AbstractProjectVersionWidget;
import com.ixmevia.plugin.dev.widget.util.ButtonLink;
import com.ixmevia.plugin.dev.widget.util.Icon;
import com.ixmevia.plugin.dev.widget.util.IconText;
import com.ixmevia.plugin.dev.widget.util.InitReportHelper;
import com.ixmevia.plugin.dev.widget.util.LinkTarget;

/**
 * Widget to display the report of a selected deployed project by selecting the project
 * name and the version.
 *
 */
public class InitReportWidget extends AbstractProjectVersionWidget {

    public InitReportWidget() {
        // The no-argument constructor passes true for includeProjectVersionSelection.
        this(true);
    }

    public InitReportWidget(boolean includeProjectVersionSelection) {
        super(includeProjectVersionSelection);
        super.getSettings().setWidth(3);
    }

    @Override
    public IWidgetState initializeState(IWidgetContext context) throws AppException {
        return new InitReportState();
    }

    @Override
    public void handleEvent(IWidgetContext context, IWidgetState widgetState, IWidgetEvent event) throws AppException {
        // The cast makes a state of the wrong type fail here with a ClassCastException before the
        // base class sees it.
        super.handleEvent(context, (InitReportState) widgetState, event);

    }

    @Override
    public Container composeContainer(IWidgetContext context, IWidgetState widgetState) throws AppException {
        Container container = new Container("report");
        InitReportState state = (InitReportState) widgetState;

        super.addProjectNameField(container, context, state, null);
        super.addProjectVersionField(container, context, state, null);

        // Until both name and version are chosen, only the selection fields are shown and no
        // report is looked up.
        if ((state.getProject().getProjectName() == null) || (state.getProject().getVersion() == null)) {
            return container;
        }

        // The version string is parsed with Version.valueOf to form the key for the report lookup.
        ApplicationID appId = new ApplicationID(state.getProject().getProjectName(), Version.valueOf(state
                .getProject().getVersion()));

        IInitializationReport report = InitReportHelper.getReport(appId, context.getEngine());

        container.addPresentationStyle(PresentationStyle.valueOf("report"));

        // Both buttons point to the same URL with the same project parameters; the view button
        // opens in a blank target and the download button adds saveAs=true.
        container.addElement(createReportButton("View report", true, false, state, context));
        container.addElement(createReportButton("Download report", false, true, state, context));

        container.addElement(createReport(report));

        return container;
    }

    /**
     * Create summary text
     */
    private static String createSummaryText(IInitializationReport report) {
        // Counts fill the fixed order fatal, error, warning, deprecation; e.g. 0, 1, 3, 0 gives
        // "Reported: 0 fatal errors, 1 errors, 3 warnings and 0 deprecations".
        String text = String.format("Reported: %s fatal errors, %s errors, %s warnings and %s deprecations",
                report.getMessageCount(Severity.FATAL), report.getMessageCount(Severity.ERROR),
                report.getMessageCount(Severity.WARNING), report.getMessageCount(Severity.DEPRECATION));

        return text;
    }

    /**
     * Creates an element with short text about the report and the icon from the "worst" message type returned
     */
    private static Element createReport(IInitializationReport report) {
        // The icon reflects the most severe level that has messages, checked from fatal down to
        // deprecation; GOOD remains only when all four counts are zero.
        Icon icon = Icon.GOOD;

        if (report.getMessageCount(Severity.FATAL) > 0) {
            icon = Icon.FATAL;
        }
        else if (report.getMessageCount(Severity.ERROR) > 0) {
            icon = Icon.ERROR;
        }
        else if (report.getMessageCount(Severity.WARNING) > 0) {
            icon = Icon.WARNING;
        }
        else if (report.getMessageCount(Severity.DEPRECATION) > 0) {
            icon = Icon.DEPRECATION;
        }

        return new IconText(createSummaryText(report), icon).asElement();
    }

    /**
     * Creates a report button
     *
     * @param text
     *            Label of the button
     * @param newWindow
     *            Open in a new window or not?
     * @param saveAs
     *            Saves the report instead of opening it in the browser
     */
    private static Element createReportButton(String text, boolean newWindow, boolean saveAs, InitReportState state,
            IWidgetContext context) {
        // The URL comes from the context's URL builder, so it is resolved relative to the running
        // application rather than hard-coded.
        String url = context.getUrlBuilder().createUrl("dev/report.html");

        ButtonLink link = new ButtonLink(text, url);
        if (newWindow)
            link.setTarget(LinkTarget.BLANK);

        // Name and version are non-null here, because composeContainer returns before creating
        // buttons when either is missing.
        link.addParameter("projectName", state.getProject().getProjectName());
        link.addParameter("version", state.getProject().getVersion());

        if (saveAs)
            link.addParameter("saveAs", "true");

        Element element = link.asElement();
        return element;
    }

    @Override
    public String getDisplayName() {
        return "Initialization report";
    }

}
