/*
 * Spring MVC endpoint that answers every request under /dev/vaadin/ with one shared
 * HttpVaadinView. The view is built once in setServletContext from the stored application context,
 * the engine configuration and VaadinWidgetApplication, so setApplicationContext has to have run
 * before it. handle then only wraps that view in a new ModelAndView.
 */
package com.ixmevia.plugin.dev.controller.vaadin;

import com.ixmevia.web.config.IIxmeviaEngineConfiguration;
import com.ixmevia.web.ui.vaadin.HttpVaadinView;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.context.ServletContextAware;
import org.springframework.web.servlet.ModelAndView;

/**
 * Ixmevia dev rendering endpoint for widgets.
 */
@Controller
@RequestMapping("/dev/vaadin/**")
public class VaadinWidgetEngineController implements ApplicationContextAware, ServletContextAware {

    // ==================================================================================== Attributes

    private HttpVaadinView view;
    /**
     * Kept only so that setServletContext can build the view.
     */
    private ApplicationContext applicationContext;
    private final IIxmeviaEngineConfiguration config;

    // ==================================================================================== Construction

    @Autowired
    public VaadinWidgetEngineController(IIxmeviaEngineConfiguration config) {
        // The configuration is handed to the view when it is created.
        this.config = config;
    }

    /**
     * The request and response are not read here; the view gets them when Spring renders the
     * returned ModelAndView.
     */
    @RequestMapping
    public ModelAndView handle(HttpServletRequest request, HttpServletResponse response) throws Exception {
        return new ModelAndView(view);
    }

    /**
     * {@inheritDoc}
     */
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    /**
     * {@inheritDoc}
     */
    public void setServletContext(ServletContext servletContext) {
        // Create the communication handler and view.
        view = HttpVaadinView.createInstance(applicationContext, VaadinWidgetApplication.class, servletContext, config);
    }
}
