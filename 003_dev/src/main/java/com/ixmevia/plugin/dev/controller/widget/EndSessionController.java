/*
 * Handles GET on the end-session URL. It closes the named session, removes it from the session
 * map, then replies with a small HTML page whose script closes the browser window. An
 * UnknownSessionException is ignored, so the page is written whether or not the session existed.
 */
package com.ixmevia.plugin.dev.controller.widget;

import com.ixmevia.web.api.exception.UnknownSessionException;
import com.ixmevia.web.sessionmanager.IIxmeviaSessionsMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping( value="/dev/endSession.html")
public class EndSessionController {
    
    private final IIxmeviaSessionsMap sessionManager;
    
    @Autowired
    public EndSessionController(IIxmeviaSessionsMap sessionManager) {
        this.sessionManager = sessionManager;
    }
    
    @RequestMapping(method=RequestMethod.GET)
    public void get(HttpServletRequest request, HttpServletResponse response, @RequestParam(value="sessionId", required=true) String sessionId) throws Exception {
        // The session is closed before it is removed. If getSession throws
        // UnknownSessionException, nothing is closed or removed. If close throws it, the removal
        // is skipped. Any other exception propagates, and then no page is written.
        try {
            sessionManager.getSession(sessionId).close();
            sessionManager.removeSession(sessionId);
        } catch (UnknownSessionException ex) {
        }
        // The content type is set before getWriter is first called, so the UTF-8 charset applies
        // to the writer.
        response.setContentType("text/html;charset=utf-8");
        response.getWriter().write("<HTML><BODY>");
        response.getWriter().write("<SCRIPT language='Javascript'>");
        response.getWriter().write("window.close();");
        response.getWriter().write("</SCRIPT>");
        response.getWriter().write("</BODY></HTML>");
    }
}
