/*
 * Shows the rule graph of the named session as XML in the browser. It looks up the session, sets
 * an inline disposition and an XML content type, then writes the string that the session monitor's
 * getXmlGraphView returns. The lookup comes first, so a failure for an unknown session id happens
 * before any header is set.
 */
package com.ixmevia.plugin.dev.controller.widget;

import com.ixmevia.web.IIxmeviaSession;
import com.ixmevia.web.sessionmanager.IIxmeviaSessionsMap;

import java.io.Writer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping( value="/dev/rulegraph.xml")
public class RuleGraphXmlController {
    private final IIxmeviaSessionsMap sessionManager;
    
    @Autowired
    public RuleGraphXmlController(IIxmeviaSessionsMap sessionManager) {
        this.sessionManager = sessionManager;
    }

    @RequestMapping(method=RequestMethod.GET)
    public void get(HttpServletRequest request, HttpServletResponse response, @RequestParam(value="sessionId", required=true) String sessionId) throws Exception {
        IIxmeviaSession session = sessionManager.getSession(sessionId);
        response.addHeader("content-disposition", "inline; filename=rulegraph.xml");
        // Set before getWriter is taken so that the UTF-8 charset applies to the written XML.
        response.setContentType("text/xml;charset=utf-8");
        Writer w = response.getWriter();
        w.write(session.getMonitor().getXmlGraphView());
    }
}
