package com.ixmevia.plugin.dev.controller;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * Called on request to .../dev/dashboard.html to redirect user to the dashboard, where the user has to choose the
 * session.
 */
@Controller
@RequestMapping("/dev/dashboard.html")
public class DashboardController {

    @RequestMapping(method = RequestMethod.GET)
    public String start(HttpServletRequest request) throws Exception {
        // Keeps the redirect under the same servlet mapping, e.g. servlet path "/app" gives
        // "/app/dev/vaadin/dashboard/".
        return "redirect:" + request.getServletPath() + "/dev/vaadin/dashboard/";
    }
}
