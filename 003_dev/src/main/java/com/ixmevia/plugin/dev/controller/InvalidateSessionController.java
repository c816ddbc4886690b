package com.ixmevia.plugin.dev.controller;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * Invalidates the session and redirects to the dashboard with the parameter to restart the application.
 */
@Controller
@RequestMapping("/dev/invalidateSession.html")
public class InvalidateSessionController {

    @RequestMapping(method = RequestMethod.GET)
    public String get(HttpServletResponse response, HttpServletRequest request) throws IOException {

        // getSession() creates a session if none exists, so this never sees null. The following
        // request starts with a new session.
        request.getSession().invalidate();

        // redirect to dashboard afterwards, asking it to restart the application
        return "redirect:" + request.getServletPath() + "/dev/vaadin/dashboard/?restartApplication";
    }

}
