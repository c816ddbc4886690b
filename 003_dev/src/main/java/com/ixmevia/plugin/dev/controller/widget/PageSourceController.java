/*
 * Serves the source of a session's current page, as written by the session's UI. The UI supplies
 * the content type. A UI that reports none gets a short plain-text note instead of source.
 * Otherwise a RenderContext is built from the HTTP session's PageWard for this application and
 * session id, plus a runtime-key printer if a mapper bean was injected. The UI then writes the
 * page into the response. Because the mapper is optional, the printer passed on may be null.
 */
package com.ixmevia.plugin.dev.controller.widget;

import com.ixmevia.interactions.composer.IPage;
import com.ixmevia.interactions.framework.renderer.IRuntimeKeyPrinter;
import com.ixmevia.interactions.portal.ApplicationID;
import com.ixmevia.web.IIxmeviaSession;
import com.ixmevia.web.sessionmanager.IIxmeviaSessionsMap;
import com.ixmevia.web.ui.IIxmeviaUI;
import com.ixmevia.web.ui.IRuntimeKeyMapper;
import com.ixmevia.web.ui.PageWard;
import com.ixmevia.web.ui.RenderContext;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping(value="/dev/pagesource.html")
public class PageSourceController {

    private final IIxmeviaSessionsMap sessionManager;
    /**
     * Injected through the optional setter; stays null when no mapper bean is configured.
     */
    private IRuntimeKeyMapper runtimeKeyMapper;

    @Autowired
    public PageSourceController(IIxmeviaSessionsMap sessionManager) {
        this.sessionManager = sessionManager;
    }

    @Autowired(required = false)
    public void setRuntimeKeyMapper(IRuntimeKeyMapper runtimeKeyMapper) {
        this.runtimeKeyMapper = runtimeKeyMapper;
    }

    @RequestMapping(method=RequestMethod.GET)
    public void get(HttpServletRequest request, HttpServletResponse response, @RequestParam(value="sessionId", required=true) String sessionId) throws Exception {
        IIxmeviaSession session = sessionManager.getSession(sessionId);
        IIxmeviaUI ui = session.getIxmeviaUI();
        String contentType = ui.getSourceContentType();

        // Set before the content-type check, so both the source and the note are sent inline.
        response.addHeader("content-disposition", "inline; filename=pagesource");
        // For a null content type this gives plain text in UTF-8, which matches the note written
        // in the next branch.
        response.setContentType(getResponseContentType(contentType));
        if (contentType == null) {
            // Example: for a UI named "X" the body is "'X' UI has no page source", and no page is
            // rendered.
            response.getWriter().write(String.format("'%s' UI has no page source", ui.getName()));
            return;
        }
        // Read only once the UI is known to have a source content type.
        IPage currentPage = session.getCurrentPage();

        RenderContext renderContext = createRenderContext(request, session, currentPage);
        ui.writeSource(currentPage, renderContext, response.getWriter());
    }

    private static String getResponseContentType(String contentType) {
        if(contentType == null) {
            return "text/plain;charset=utf-8";
        }
        return contentType;
    }

    private RenderContext createRenderContext(HttpServletRequest request, IIxmeviaSession session, IPage currentPage) {
        // The PageWard is taken from the servlet HttpSession and keyed by both the application id
        // and the session id.
        PageWard pageWard = PageWard.acquire(request.getSession(), getApplicationId(session), session.getSessionId());
        // The printer is null when no runtime key mapper was injected.
        RenderContext renderContext = new RenderContext(session, getRuntimeKeyPrinter(currentPage));
        renderContext.setPageWard(pageWard);
        return renderContext;
    }

    /**
     * The printer is built for the page being written, so each request gets one matching its
     * current page.
     */
    private IRuntimeKeyPrinter getRuntimeKeyPrinter(IPage currentPage) {
        if (runtimeKeyMapper != null) {
            return runtimeKeyMapper.getPrinter(currentPage);
        }
        return null;
    }

    /**
     * The application id comes from the session's project details.
     */
    private static ApplicationID getApplicationId(IIxmeviaSession session) {
        return session.getProjectDetails().getApplication().getId();
    }
}
