/*
 * Runs one widget inside a Vaadin page and answers the context questions its controllers ask. Each
 * submit resolves the Vaadin event and builds a WidgetContext from the session data, the optional
 * Ixmevia session and the HTTP request and response held by the request listener. The widget then
 * handles the event and composes the next container, which is stored in the session data before
 * the current page is rendered. The same object serves as the IVaadinContext, so language, value
 * formats, cookies, URL building, plugin manager and user settings come from constructor fields or
 * from the listener's current request.
 */
package com.ixmevia.plugin.dev.controller.vaadin;

import com.ixmevia.interactions.composer.IPage;
import com.ixmevia.interactions.composer.RuntimeKey;
import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.ds.ValueFormatDefinition;
import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.exception.SysException;
import com.ixmevia.interactions.foundation.text.ILanguage;
import com.ixmevia.interactions.framework.renderer.IRuntimeKeyPrinter;
import com.ixmevia.interactions.portal.PortalEvent;
import com.ixmevia.plugin.dev.widget.IIxmeviaWidget;
import com.ixmevia.plugin.dev.widget.ISessionData;
import com.ixmevia.plugin.dev.widget.WidgetContext;
import com.ixmevia.plugin.dev.widget.WidgetEvent;
import com.ixmevia.plugin.dev.widget.WidgetUserSettings;
import com.ixmevia.plugin.dev.widget.util.ConversionUtil;
import com.ixmevia.web.IIxmeviaEngineFacade;
import com.ixmevia.web.IIxmeviaSession;
import com.ixmevia.web.UrlBuilder;
import com.ixmevia.web.api.exception.UnknownSessionException;
import com.ixmevia.web.config.PluginManager;
import com.ixmevia.web.sessionmanager.IIxmeviaSessionsMap;
import com.ixmevia.web.ui.vaadin.VaadinUISettings;
import com.ixmevia.web.ui.vaadin.controller.IVaadinControllerFactory;
import com.ixmevia.web.ui.vaadin.engine.AbstractVaadinEngine;
import com.ixmevia.web.ui.vaadin.engine.IVaadinContext;
import com.ixmevia.web.ui.vaadin.engine.VaadinEvent;
import com.vaadin.ui.ComponentContainer;
import com.vaadin.ui.Window;

import javax.servlet.http.Cookie;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

/**
 * Engine for the Vaadin Widget.
 */
public class VaadinWidgetEngine extends AbstractVaadinEngine implements IVaadinContext {

    private static final Logger LOG = LoggerFactory.getLogger(VaadinWidgetEngine.class);

    /**
     * The session id may be null. In that case submit passes a null Ixmevia session to the widget
     * context.
     */
    private final String sessionId;
    private final ILanguage language;
    private final IIxmeviaWidget widget;
    /**
     * Holds the current page and the widget state; submit reads both and writes the newly composed
     * content back here.
     */
    private final ISessionData sessionData;
    private final IIxmeviaSessionsMap sessionManager;
    private final IIxmeviaEngineFacade facade;
    /**
     * Supplies the current HTTP request and response, fetched on each call rather than kept, for
     * the widget context, cookies, URL building and user settings.
     */
    private final VaadinWidgetApplication requestListener;
    private final PluginManager pluginManager;
    /**
     * Guards submit against re-entry. It is set before the event is handled and cleared when the
     * submit ends, however it ends.
     */
    private boolean submitting = false;

    /**
     * Constructor.
     * 
     * @param facade
     *            the engine facade.
     * @param vaadinUISettings
     *            the UI settings.
     * @param sessionManager
     *            the session map.
     * @param sessionData
     *            the session data.
     * @param widget
     *            the widget to execute.
     * @param language
     *            the language to use.
     * @param sessionId
     *            the id of the session.
     * @param controllerFactory
     *            the controller factory.
     * @param holder
     *            the composite component holding the rendering.
     * @param mainWindow
     *            the main window.
     * @param requestListener
     *            the request listener.
     * @param pluginManager
     *            the plugin manager.
     */
    public VaadinWidgetEngine(IIxmeviaEngineFacade facade, VaadinUISettings vaadinUISettings,
            IIxmeviaSessionsMap sessionManager, ISessionData sessionData, IIxmeviaWidget widget,
            ILanguage language, String sessionId, IVaadinControllerFactory controllerFactory,
            ComponentContainer holder, Window mainWindow, VaadinWidgetApplication requestListener,
            PluginManager pluginManager) {
        super(vaadinUISettings, controllerFactory, holder, mainWindow);
        Assert.notNull(vaadinUISettings, "requestListener is required");

        this.sessionId = sessionId;
        this.widget = widget;
        this.language = language;
        this.sessionData = sessionData;
        this.sessionManager = sessionManager;
        this.facade = facade;
        this.requestListener = requestListener;
        this.pluginManager = pluginManager;
    }

    /**
     * Handles one user event end to end and re-renders; a call made while another submit is still
     * running returns at once and does nothing.
     */
    public void submit(RuntimeKey eventId, boolean scrollToTop) {
        if (submitting) {
            // Prevent re-entrant calls while a submit is in progress.
            return;
        }

        submitting = true;
        try {
            // The base engine resolves the runtime key to the Vaadin event, and the portal event
            // inside it is what the widget receives.
            final VaadinEvent vaadinEvent = super.getEvent(eventId);
            final PortalEvent event = vaadinEvent.getPortalEvent();

            // This is the page the event came from and goes into the WidgetEvent; the page
            // rendered later is read again from sessionData after setContent.
            final IPage page = sessionData.getCurrentPage();
            IIxmeviaSession ixmeviaSession = null;
            if (getSessionId() != null) {
                // An UnknownSessionException thrown anywhere in this block skips the remaining
                // steps and reports the session id to the user instead of a stack trace.
                ixmeviaSession = sessionManager.getSession(getSessionId());
            }

            final WidgetContext context = new WidgetContext(sessionData, sessionManager, facade,
                    ixmeviaSession, requestListener.getHttpRequest(), requestListener.getHttpResponse());

            // Order matters: the event updates the widget state first, and composeContainer then
            // builds the next container from that same state object.
            widget.handleEvent(context, sessionData.getState(), new WidgetEvent(event, page));
            Container nextContainer = widget.composeContainer(context, sessionData.getState());

            // The display name is stored with the content, and render then uses whichever page
            // sessionData reports as current after this call.
            sessionData.setContent(nextContainer, widget.getDisplayName());
            super.render(sessionData.getCurrentPage());

        } catch (UnknownSessionException e) {
            final String msg = "Ixmevia session with id '" + getSessionId()
                    + "' not available, session may be timed out or has been removed.";
            if (LOG.isDebugEnabled()) {
                LOG.debug(msg);
            }
            error(msg);

        } catch (Exception e) {
            // Any other failure, including one from the widget or from rendering, is logged with
            // its stack trace and shown to the user; the flag is still cleared in finally.
            LOG.error("Error while submitting", e);
            showExceptionError(e);
        } finally {
            // Always reached, so a later submit can run again.
            submitting = false;
        }
    }

    /**
     * Returns the engine itself, since it implements IVaadinContext; controllers reach it through
     * getEngine().getContext().
     */
    public IVaadinContext getContext() {
        return this;
    }

    public String getSessionId() {
        return sessionId;
    }

    @Override
    public ValueFormatDefinition getValueFormatDefinition(DataType type) {
        // Maps the type id to a shared format from ConversionUtil; an id with no case, such as 1,
        // 3 or 5, throws SysException naming the type.
        switch (type.getId()) {
        case 0:
            return ConversionUtil.FORMAT_BOOLEAN;
        case 2:
            return ConversionUtil.FORMAT_NUMBER;
        case 4:
            return ConversionUtil.FORMAT_DATE;
        case 6:
            return ConversionUtil.FORMAT_CURRENCY;
        case 7:
            return ConversionUtil.FORMAT_PERCENTAGE;
        case 8:
            return ConversionUtil.FORMAT_INTEGER;
        case 9:
            return ConversionUtil.FORMAT_DATETIME;
        default:
            throw new SysException("No value format definition available for data type " + type);
        }
    }

    public IRuntimeKeyPrinter getRuntimeKeyPrinter() {
        return null;
    }

    /**
     * Fixed at construction, so the same language is returned for the life of this engine.
     */
    public ILanguage getCurrentLanguage() {
        return this.language;
    }

    /**
     * Returns the first cookie of the current request whose name equals the given one, or null
     * when the request has no cookies or none matches; name must not be null.
     */
    public Cookie getCookie(String name) {
        final Cookie[] cookies = requestListener.getHttpRequest().getCookies();
        if (cookies == null) {
            return null;
        }
        for (final Cookie cookie : cookies) {
            if (name.equals(cookie.getName())) {
                return cookie;
            }
        }

        return null;
    }

    public void addCookie(Cookie cookie) {
        requestListener.getHttpResponse().addCookie(cookie);
    }

    public UrlBuilder getUrlBuilder() {
        // A new builder is made on each call from the current request.
        return new UrlBuilder(requestListener.getHttpRequest());
    }

    /**
     * @return the plugin manager.
     */
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public WidgetUserSettings getUserSettings() {
        return WidgetUserSettings.acquireSettings(requestListener.getHttpRequest(), requestListener.getHttpResponse());
    }

}
