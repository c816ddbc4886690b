/*
 * Renders an initialization report for one application as an HTML page. writeHtml fills a map of
 * placeholder values (project name, version label, current date, per-severity counts and a nested
 * block of messages), then merges it into the /dev/report.html resource through TemplateUtil and
 * writes the result. writeReportMessage builds the message block by recursing over child messages,
 * escaping message text and cause traces. streamHtml renders into a StringWriter first and then
 * writes the bytes to the stream in one call.
 */
package com.ixmevia.plugin.dev.widget.engine.report;

import com.ixmevia.interactions.foundation.exception.TraceTool;
import com.ixmevia.interactions.foundation.io.IResource;
import com.ixmevia.interactions.foundation.report.IInitializationReport;
import com.ixmevia.interactions.foundation.report.InitializationMessage;
import com.ixmevia.interactions.foundation.report.Severity;
import com.ixmevia.interactions.foundation.text.DateFormat;
import com.ixmevia.interactions.framework.resource.DefaultResourceManager;
import com.ixmevia.interactions.portal.ApplicationID;
import com.ixmevia.web.util.TemplateUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Date;
import java.util.HashMap;

import org.springframework.util.Assert;
import org.springframework.web.util.HtmlUtils;

/**
 * Class to write a Initialization report to HTML
 *
 */
public class HtmlInitReport {

    private final IInitializationReport report;

    private final ApplicationID appId;

    public HtmlInitReport(IInitializationReport report, ApplicationID appId) {
        // Both arguments are checked up front, so writeHtml can read them without null checks.
        Assert.notNull(report, "Unable to construct a html init report with no report");
        Assert.notNull(appId, "Unable to construct a html init report with no appId");
        this.report = report;
        this.appId = appId;
    }

    /**
     * Writes the report in html format to a writer
     */
    public void writeHtml(Writer writer) throws IOException {

        HashMap<String, String> values = new HashMap<String, String>();

        // The project name is the part after the first hyphen of the application name; e.g.
        // "dev-shop" gives "shop". A name with no hyphen stays whole, because indexOf returns -1
        // and substring(0) keeps everything.
        String name = appId.getName().substring(appId.getName().indexOf("-") + 1);
        values.put("project", name);

        // The version label is preferred; when it is null the version's toString() form is used.
        String version = appId.getVersion().getLabel() != null ? appId.getVersion().getLabel() : appId.getVersion()
                .toString();
        values.put("pVersion", version);

        values.put("date", DateFormat.DD_MM_YYYY_HH_MM.format(new Date()));

        // Counts are turned into text because the template map holds only strings.
        values.put("fatals", "" + this.report.getMessageCount(Severity.FATAL));
        values.put("errors", "" + this.report.getMessageCount(Severity.ERROR));
        values.put("warnings", "" + this.report.getMessageCount(Severity.WARNING));
        values.put("deprecations", "" + this.report.getMessageCount(Severity.DEPRECATION));

        StringBuilder messages = new StringBuilder();

        InitializationMessage rootMessage = this.report.getRootMessage();
        // A root with no children yields a fixed "No errors reported" block instead of a message
        // tree, whatever the counts say.
        if (rootMessage.getChildMessages().length == 0) {
            messages.append("<div class='aq-report-message aq-report-message-root'><span class='aq-report-good'>No errors reported</span></div>");
        }
        else {
            // The root style is the most severe level with a nonzero count, checked in the order
            // fatal, error, warning, with deprecation as the fallback; e.g. 0 fatal, 2 errors and
            // 5 warnings give "error".
            String rootStyle = Severity.DEPRECATION.getName().toLowerCase();
            if (this.report.getMessageCount(Severity.FATAL) > 0) {
                rootStyle = Severity.FATAL.getName().toLowerCase();
            }
            else if (this.report.getMessageCount(Severity.ERROR) > 0) {
                rootStyle = Severity.ERROR.getName().toLowerCase();
            }
            else if (this.report.getMessageCount(Severity.WARNING) > 0) {
                rootStyle = Severity.WARNING.getName().toLowerCase();
            }
            writeReportMessage(rootMessage, rootStyle, messages);
        }

        values.put("messages", messages.toString());

        // The template is loaded on every call through a new DefaultResourceManager; its
        // placeholders must match the keys put into values above.
        IResource resource = new DefaultResourceManager().getResource("/dev/report.html");
        String content = TemplateUtil.readAndCloseTemplate(resource.asInputStream(), values);

        writer.write(content);
    }

    /**
     * Writes the report to an OutputStreams
     */
    public void streamHtml(OutputStream stream) throws IOException {

        StringWriter writer = new StringWriter();

        this.writeHtml(writer);

        // getBytes() without a charset encodes with the platform default encoding.
        stream.write(writer.toString().getBytes());
    }

    /**
     * Method to write a message
     *
     * @param message
     *            The message to write, including its child messages
     * @param className
     *            Class name of the message type
     * @param report
     *            Reference to the html report
     */
    private void writeReportMessage(InitializationMessage message, String className, StringBuilder report)
            throws IOException {
        // Only a div written into an empty builder gets the root class. writeHtml passes a fresh
        // builder, so this marks the root message, and every child finds the builder non-empty.
        boolean first = (report.length() == 0);
        report.append("<div class='aq-report-message");
        if (first)
            report.append(" aq-report-message-root");
        report.append("'><span class='aq-report-" + className.toLowerCase() + "'>");
        // Each entry reads "SEVERITY: text" with the severity upper-cased; String.valueOf turns a
        // null message into "null" before HTML escaping.
        report.append(String.format("%s: %s", message.getSeverity().getName().toUpperCase(),
                HtmlUtils.htmlEscape(String.valueOf(message.getEnglishMessage()))));
        report.append("</span>");

        // The stack trace of a cause, built by TraceTool, is escaped and placed in a pre block
        // inside the message div.
        if (message.getCause() != null) {
            report.append("<pre>");
            report.append(HtmlUtils.htmlEscape(String.valueOf(new TraceTool(message.getCause()).asString())));
            report.append("</pre>");
        }

        // Children are written inside the parent's still-open div, each styled by its own severity
        // rather than the parent's, so the nesting of divs mirrors the message tree.
        for (InitializationMessage child : message.getChildMessages()) {
            writeReportMessage(child, child.getSeverity().getName().toLowerCase(), report);
        }
        report.append("</div>");
    }
}
