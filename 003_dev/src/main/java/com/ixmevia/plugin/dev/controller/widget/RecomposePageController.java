/*
 * Recomposes the page of the named session and redirects the browser back to that session's UI.
 * The target is relative: "../" followed by the URL the UI gives for the session id. From
 * /dev/recomposepage.html, a UI URL "ui?sessionId=S" sends the browser to "ui?sessionId=S" one
 * level up, outside /dev/.
 */
package com.ixmevia.plugin.dev.controller.widget;

import com.ixmevia.web.IIxmeviaSession;
import com.ixmevia.web.sessionmanager.IIxmeviaSessionsMap;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping( value="/dev/recomposepage.html")
public class RecomposePageController {
    
    private final IIxmeviaSessionsMap sessionManager;
    
    @Autowired
    public RecomposePageController(IIxmeviaSessionsMap sessionManager) {
        this.sessionManager = sessionManager;
    }
    
    @RequestMapping(method=RequestMethod.GET)
    public ModelAndView recompose(HttpServletRequest request, @RequestParam(value="sessionId", required=true) String sessionId) throws Exception {
        IIxmeviaSession session = sessionManager.getSession(sessionId);
        // Recomposition runs before the redirect is built, so the page the browser loads already
        // reflects it.
        session.recompose();
        
        return new ModelAndView("redirect:../" + session.getIxmeviaUI().getUrl(sessionId));
    }
}
