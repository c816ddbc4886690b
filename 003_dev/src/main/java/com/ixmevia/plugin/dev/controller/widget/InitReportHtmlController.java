/*
 * Serves the initialization report for a given application name and version as HTML. Two GET
 * mappings share one path and differ only in whether the saveAs parameter is present. With it, the
 * page is sent as an attachment for download; without it, inline for viewing. Both build an
 * ApplicationID, set the headers, get the report through InitReportHelper, and let HtmlInitReport
 * write the HTML straight into the response writer.
 */
package com.ixmevia.plugin.dev.controller.widget;

import com.ixmevia.interactions.foundation.Version;
import com.ixmevia.interactions.foundation.report.IInitializationReport;
import com.ixmevia.interactions.portal.ApplicationID;
import com.ixmevia.plugin.dev.widget.engine.report.HtmlInitReport;
import com.ixmevia.plugin.dev.widget.util.InitReportHelper;
import com.ixmevia.web.IIxmeviaEngineFacade;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping(value="/dev/report.html")
public class InitReportHtmlController {
    
    private final IIxmeviaEngineFacade engine;
    
    @Autowired
    public InitReportHtmlController(IIxmeviaEngineFacade engine) {
        this.engine = engine;
    }
    
    /**
     * Spring picks the mapping with more matching params, so a request that carries saveAs lands
     * here. Only the presence of saveAs matters; its value is never read.
     */
    @RequestMapping(method=RequestMethod.GET, params={"projectName", "version", "saveAs"})
    public void downloadReport(@RequestParam(value="projectName", required=true) String applicationName, @RequestParam(value="version", required=true) String version, HttpServletResponse response) throws Exception {
        getInitReport(applicationName, version, true, response);
    }
    
    @RequestMapping(method=RequestMethod.GET, params={"projectName", "version"})
    public void viewReport(@RequestParam(value="projectName", required=true) String applicationName, @RequestParam(value="version", required=true) String version, HttpServletResponse response) throws Exception {
        getInitReport(applicationName, version, false, response);
    }
    
    private void getInitReport(String applicationName, String version, boolean saveAs, HttpServletResponse response) throws Exception {
        // The version string is parsed before any header is set, so if Version.valueOf throws, the
        // response is still untouched.
        ApplicationID appId = new ApplicationID(applicationName, Version.valueOf(version));
        // For name N and version string V this gives "attachment; filename=N_V_report.html" when
        // saveAs is true and "inline; filename=N_V_report.html" otherwise.
        response.addHeader("content-disposition", String.format("%s; filename=%s_%s_report.html", saveAs ? "attachment" : "inline",
                appId.getName(), appId.getVersion().getString()));
        // Set before getWriter is taken so that the UTF-8 charset applies to the writer that the
        // report is written to.
        response.setContentType("text/html;charset=utf-8");
        // Headers are already set at this point, so a failure while fetching the report happens
        // after the disposition header was added.
        IInitializationReport report = InitReportHelper.getReport(appId, engine);
        HtmlInitReport visitor = new HtmlInitReport(report, appId);
        visitor.writeHtml(response.getWriter());
        
    }
}
