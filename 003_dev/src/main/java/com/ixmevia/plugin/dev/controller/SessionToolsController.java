package com.ixmevia.plugin.dev.controller;

import com.ixmevia.web.sessionmanager.IIxmeviaSessionsMap;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.util.Assert;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Controller to access the development tools of the web app.
 */
@Controller
@RequestMapping("/dev/sessiontools.html")
public class SessionToolsController {
    /**
     * Matches the last segment of this controller's request mapping.
     */
    public static final String PAGENAME = "sessiontools.html";

    private final IIxmeviaSessionsMap sessionMap;
    private final boolean showToolbar;

    /**
     * Constructor
     * 
     * @param sessionMap
     *            The manager of all active ixmevia sessions
     * @param showToolbar
     *            whether the session tools are shown; shown when not set
     */
    @Autowired
    public SessionToolsController(IIxmeviaSessionsMap sessionMap, @Value("#{developmentProperties['development.showToolbar']}") Boolean showToolbar) {
        this.sessionMap = sessionMap;
        // An unset property arrives as null and counts as enabled. Only an explicit false hides
        // the toolbar.
        this.showToolbar = showToolbar == null || showToolbar;
    }

    @RequestMapping(method = RequestMethod.GET)
    public String start(HttpServletRequest request, @RequestParam(value = "sessionId", required = true) String ixmeviaSessionId) throws Exception {
        Assert.notNull(ixmeviaSessionId, "Unable to start the session tools with no session id");
        String redirectUrl;
        // The session is looked up only on this branch. The toolbar URL is built from the id
        // alone, without consulting sessionMap.
        if (!showToolbar) {
            // if toolbar is disabled, redirect to the session UI directly
            redirectUrl = "redirect:" + request.getServletPath() + "/" + sessionMap.getSession(ixmeviaSessionId).getIxmeviaUI().getUrl(ixmeviaSessionId);
        } else {
            // redirect to session tools
            redirectUrl = "redirect:" + request.getServletPath() + "/dev/vaadin/sessionTools-"
                    + ixmeviaSessionId + "/";
        }
        return redirectUrl;
    }

}
