/*
 * Exports a session's profile as a downloadable XML file. In the named session it runs
 * ProfileEditorActionHandler with action "downloadprofile", passing the includeSystemValues
 * request parameter on as "source-values". It then writes the XML fragment of the returned
 * XmlResult into the response.
 */
package com.ixmevia.plugin.dev.controller.widget;

import com.ixmevia.interactions.framework.handler.profile.XmlResult;
import com.ixmevia.web.IIxmeviaSession;
import com.ixmevia.web.sessionmanager.IIxmeviaSessionsMap;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping( value="/dev/profileExport.xml")
public class ProfileXmlExportController {
    
    private final IIxmeviaSessionsMap sessionManager;

    @Autowired
    public ProfileXmlExportController(IIxmeviaSessionsMap sessionManager) {
        this.sessionManager = sessionManager;
    }
    
    @SuppressWarnings("unchecked")
    @RequestMapping(method=RequestMethod.GET)
    public void get(HttpServletRequest request, HttpServletResponse response, @RequestParam(value="includeSystemValues", required=true) String includeSystemValues, @RequestParam(value="sessionId", required=true) String sessionId) throws Exception {
        // The session is looked up before any header is set, so a failing lookup leaves the
        // response untouched.
        IIxmeviaSession session = sessionManager.getSession(sessionId);
        response.addHeader("content-disposition", "attachment; filename=profileExport.xml");
        response.setContentType("text/xml;charset=utf-8");
        
        Map<String, String> parameters = new HashMap<String, String>(1);
        parameters.put("action", "downloadprofile");
        parameters.put("source-values", includeSystemValues);
        // The cast assumes this action returns an XmlResult. Any other result type throws
        // ClassCastException after the headers are set but before any body is written.
        XmlResult result = (XmlResult) session.executeAction("ProfileEditorActionHandler", parameters);
        response.getWriter().write(result.getXml().toXmlFragment(true));
    }
}
