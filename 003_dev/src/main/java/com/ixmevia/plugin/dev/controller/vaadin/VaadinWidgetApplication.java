/*
 * Vaadin application that builds one main window for a widget, wiring Spring-injected engine,
 * session, widget and plugin services into a VaadinWidgetEngine. setSessionId must be called
 * before init, because init names the window with that value and the window splits it into a
 * widget name and an optional session id. Spring calls setVaadinControllerFactory to order the
 * plugin controller factories and link them with a default one, and the result goes to the widget
 * engine. As a request listener it keeps the current HTTP request and response only between
 * onRequestStart and onRequestEnd, and window construction reads them from there.
 */
package com.ixmevia.plugin.dev.controller.vaadin;

import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.foundation.exception.SysException;
import com.ixmevia.interactions.foundation.text.ILanguage;
import com.ixmevia.plugin.dev.widget.WidgetContext;
import com.ixmevia.plugin.dev.widget.bootstrap.BootableWidget;
import com.ixmevia.plugin.dev.widget.bootstrap.BootableWidgetSessionData;
import com.ixmevia.plugin.dev.widget.bootstrap.WidgetFactory;
import com.ixmevia.plugin.dev.widget.util.ConversionUtil;
import com.ixmevia.web.IIxmeviaEngineFacade;
import com.ixmevia.web.IIxmeviaSession;
import com.ixmevia.web.api.exception.UnknownSessionException;
import com.ixmevia.web.config.PluginManager;
import com.ixmevia.web.sessionmanager.IIxmeviaSessionsMap;
import com.ixmevia.web.ui.vaadin.IIxmeviaVaadinApplication;
import com.ixmevia.web.ui.vaadin.VaadinUISettings;
import com.ixmevia.web.ui.vaadin.controller.IVaadinControllerFactory;
import com.ixmevia.web.ui.vaadin.controller.LinkedVaadinControllerFactory;
import com.ixmevia.web.ui.vaadin.controller.impl.DefaultVaadinControllerFactory;
import com.vaadin.Application;
import com.vaadin.terminal.gwt.server.HttpServletRequestListener;
import com.vaadin.ui.ComponentContainer;
import com.vaadin.ui.CssLayout;
import com.vaadin.ui.Window;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.AnnotationAwareOrderComparator;

/**
 * Vaadin application that shows a development widget in its main window.
 */
public class VaadinWidgetApplication extends Application implements HttpServletRequestListener, IIxmeviaVaadinApplication {

    private static final long serialVersionUID = 1L;

	@Autowired
    private IIxmeviaEngineFacade engine;
    @Autowired
    private IIxmeviaSessionsMap sessionManager;
    @Autowired
    private WidgetFactory widgetFactory;
	@Autowired
	private VaadinUISettings vaadinUISettings;
	@Autowired
	private PluginManager pluginManager;

	private static final Logger LOG = LoggerFactory.getLogger(VaadinWidgetApplication.class);

	/**
	 * Set by onRequestStart and cleared by onRequestEnd, so these are null outside a request.
	 */
	private HttpServletRequest httpRequest;
	private HttpServletResponse httpResponse;
	/**
	 * Used as the window name; holds a widget name, optionally followed by "-" and a session id.
	 */
	private String sessionId;

	/**
	 * Null until setVaadinControllerFactory runs; after that, the linked factory passed to every
	 * VaadinWidgetEngine.
	 */
	private IVaadinControllerFactory controllerFactory;

	public void setSessionId(String ixmeviaSessionId) {
		this.sessionId = ixmeviaSessionId;
	}

    @Override
    public void init() {
        // An UnknownSessionException from the window constructor lands in the catch below and
        // replaces the widget with an error window; any other failure reaches the caller wrapped
        // in SysException.
        try {
            WidgetWindow mainWindow = new WidgetWindow(sessionId, this);
            setMainWindow(mainWindow);
        }
        catch (UnknownSessionException unknownSession) {
            final Window mainWindow = new Window("Session expired/closed");
            setMainWindow(mainWindow);
            mainWindow.showNotification("Session expired/closed",
                    "Your session is expired/closed. Please start a new session.",
                    Window.Notification.TYPE_ERROR_MESSAGE);
        }
    }

	@Autowired
	public void setVaadinControllerFactory(List<IPluginDevVaadinFactory> customControllerFactories) {
		// Builds the default factory only if none exists yet; it is then passed to createFor along
		// with the plugin factories.
		if (this.controllerFactory == null) {
			this.controllerFactory = new DefaultVaadinControllerFactory();
		}
		// Sorting a copy leaves the injected list unchanged; AnnotationAwareOrderComparator orders
		// by Spring's Ordered interface or @Order annotation and puts elements with neither last.
		List<IPluginDevVaadinFactory> sortedPluginFactories = new ArrayList<IPluginDevVaadinFactory>(customControllerFactories);
		Collections.sort(sortedPluginFactories, new AnnotationAwareOrderComparator());
		List<IVaadinControllerFactory> factories = new ArrayList<IVaadinControllerFactory>();
		for(IPluginDevVaadinFactory pluginFac : sortedPluginFactories){
			if (LOG.isDebugEnabled()) {
				LOG.debug("Found vaadin factory for dev plugin: " + pluginFac.getFactory().getClass().getCanonicalName());
			}
			factories.add(pluginFac.getFactory());
		}
		// Replaces the field with a factory built from the sorted plugin factories plus the
		// field's previous value.
		this.controllerFactory = LinkedVaadinControllerFactory.createFor(factories, this.controllerFactory);
	}



	/**
     * Handle the vaadin-ui in a screen with a widget.
     */
    private final class WidgetWindow extends Window {

        private static final long serialVersionUID = 1L;

        private WidgetWindow(String name, VaadinWidgetApplication requestListener) {
        	super.setName(name);
        	String widgetName;
        	String sessionId;
            try {
            	// Splits at the first hyphen: "foo-ab-12" gives widget "foo" and session id
            	// "ab-12", while "foo" gives widget "foo" and a null session id.
            	if (name.contains("-")) {
            		widgetName = name.substring(0, name.indexOf("-"));
            		sessionId = name.substring(name.indexOf("-") +1);
            	}
            	else {
            		widgetName = name;
					sessionId = null;
            	}

				super.setName(name);
                final CssLayout cssLayout = new CssLayout();
                cssLayout.setWidth("100%");
                cssLayout.addStyleName("aq-main");
                super.setContent(cssLayout);
                // The CSS layout just installed, handed to the widget engine as its holder.
                ComponentContainer holder = getContent();

            	BootableWidget widget = widgetFactory.getWidget(widgetName);

				// Get a sessionState
				final BootableWidgetSessionData sessionData =  widget.acquireSessionData(engine, getHttpRequest(), getHttpResponse(), sessionManager, sessionId);

				// May be null when the id is missing or unknown; the language lookup below checks
				// for that.
				final IIxmeviaSession session = getSession(sessionId, sessionManager);

				WidgetContext widgetContext = new WidgetContext(sessionData, sessionManager, engine, session, getHttpRequest(), getHttpResponse());

            	// The composed container is stored in the session data before render, which takes
            	// its page from that same session data.
            	final Container container = widget.composeContainer(widgetContext, sessionData.getState());

            	sessionData.setContent(container, widget.getDisplayName());

				// Theme.
				setTheme("development");

				// The caption falls back to the widget name when the widget has no display name.
				if (widget.getDisplayName() != null) {
					setCaption(widget.getDisplayName());
				}
				else {
					setCaption(widgetName);
				}

				// Uses the default language unless the session exists and reports a current one.
				ILanguage currentlanguage= ConversionUtil.DEFAULT_LANGUAGE;
				if (session != null && session.getCurrentLanguage() != null) {
					currentlanguage = session.getCurrentLanguage();
				}

				VaadinWidgetEngine vengine = new VaadinWidgetEngine(engine, vaadinUISettings, sessionManager, sessionData, widget, currentlanguage,
						sessionId, controllerFactory, holder, this, requestListener, pluginManager);

				vengine.render(sessionData.getCurrentPage());


            }
            catch(UnknownSessionException e){
            	// Rethrown as is, so the broader catch below does not wrap it and init can show
            	// the session-expired window.
            	throw e;
            }
            catch(Exception e) {
            	// Every other failure, including one from widget lookup or rendering, is wrapped
            	// in SysException.
            	throw new SysException("Cannot start Vaadin Widget", e);
            }
        }

        /**
         * Returns the session with the given id, or null if the id is null or the session is unknown.
         */
		private IIxmeviaSession getSession(String sessionParam, IIxmeviaSessionsMap sessionsMap) {
			// Catching UnknownSessionException here means an unknown id yields a null session
			// rather than ending window construction at this step.
			if (sessionParam != null) {
				try {
					return sessionsMap.getSession(sessionParam);
				}
				catch(UnknownSessionException e) {
					return null;
				}
			}
			return null;
		}
    }

	public HttpServletResponse getHttpResponse() {
		return this.httpResponse;
	}

	public HttpServletRequest getHttpRequest() {
		return this.httpRequest;
	}

	/**
	 * Vaadin calls this at the start of each request; the stored pair is what getHttpRequest and
	 * getHttpResponse return while the request runs.
	 */
	public void onRequestStart(HttpServletRequest request, HttpServletResponse response) {
		this.httpRequest = request;
		this.httpResponse = response;
	}

	/**
	 * Clears the pair when the request ends, so the getters return null between requests.
	 */
	public void onRequestEnd(HttpServletRequest request, HttpServletResponse response) {
		this.httpRequest = null;
		this.httpResponse = null;
	}

}
