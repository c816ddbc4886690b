/*
 * Restores a saved session from its XML and sends the browser to the session tools page of the new
 * session. The saved-session manager is an optional bean; without it, every request fails with
 * InvalidStateException. With it, the XML is looked up by project and id, and the engine restores
 * a session from it, given the session map and a new PortalMessageBus. The requested web UI and
 * theme are set before the redirect.
 */
package com.ixmevia.plugin.dev.controller.widget;

import com.ixmevia.interactions.foundation.Version;
import com.ixmevia.interactions.foundation.exception.InvalidStateException;
import com.ixmevia.interactions.portal.ApplicationID;
import com.ixmevia.interactions.portal.model.session.PortalMessageBus;
import com.ixmevia.plugin.dev.widget.session.savesession.ISavedSessionManager;
import com.ixmevia.web.IIxmeviaEngineFacade;
import com.ixmevia.web.IIxmeviaSession;
import com.ixmevia.web.sessionmanager.IIxmeviaSessionsMap;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping("/dev/restoreSession")
public class RestoreSessionController {

    private final IIxmeviaEngineFacade engine;
    private final IIxmeviaSessionsMap sessionManager;
    /**
     * Injected through the optional setter, so the controller can start without it.
     */
    private ISavedSessionManager savedSessionManager;

    @Autowired
    public RestoreSessionController(IIxmeviaSessionsMap sessionManager, IIxmeviaEngineFacade engine) {
        this.engine = engine;
        this.sessionManager = sessionManager;
    }

    @Autowired(required = false)
    public void setSavedSessionManager(ISavedSessionManager savedSessionManager) {
        this.savedSessionManager = savedSessionManager;
    }

    @RequestMapping(method = RequestMethod.GET)
    public String get(HttpServletRequest request,
            @RequestParam(value = "id", required = true) String id,
            @RequestParam(value = "project", required = true) String project,
            @RequestParam(value = "version", required = true) String applicationVersion,
            @RequestParam(value = "ui", required = true) String webUI,
            @RequestParam(value = "theme", required = true) String theme)
            throws Exception {

        // Checked on each request rather than at startup, so a missing manager shows up only when
        // a restore is attempted.
        if(savedSessionManager == null){
            throw new InvalidStateException("Unable start a saved session, no valid session manager configured");
        }

        // The saved XML is looked up by project and id together.
        String sessionStateXml = savedSessionManager.getSavedSessionXmlById(project, id);

        IIxmeviaSession session = restoreSession(project, applicationVersion, sessionStateXml, webUI, theme);
        
        // The relative redirect stays within /dev/, going to sessiontools.html with the id of the
        // newly restored session, not the saved id.
        return "redirect:sessiontools.html?sessionId=" + session.getSessionId();
    }

    private IIxmeviaSession restoreSession(String project, String applicationVersion, String sessionStateXml, String webUI, String theme) {
        // Both the project and the version parameter go into the id of the application to restore.
        ApplicationID applicationId = new ApplicationID(project, Version.valueOf(applicationVersion));
        // Each restored session gets its own new PortalMessageBus.
        IIxmeviaSession session = engine.restoreSession(sessionManager, applicationId, sessionStateXml, null, new PortalMessageBus());
        // The UI and theme are set only after the restore succeeds, and both come straight from
        // the request.
        session.setIxmeviaUI(webUI);
        session.setTheme(theme);
        return session;
    }
}
