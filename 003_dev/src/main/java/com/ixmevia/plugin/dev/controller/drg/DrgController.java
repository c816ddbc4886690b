/*
 * Serves the HTML page that draws a decision requirements graph. On each GET, get fills the "main"
 * template from a StringTemplate group with a DrgRenderContext built from the request parameters
 * and writes it to the response. The group is read from the resource "dmn/drg/diagram.stg" on
 * first use and cached under a lock. reset clears that cache so the next request reads it again.
 */
package com.ixmevia.plugin.dev.controller.drg;

import com.ixmevia.interactions.foundation.io.IResourceManager;
import com.ixmevia.interactions.foundation.logging.LogFactory;
import com.ixmevia.interactions.foundation.logging.Logger;
import com.ixmevia.interactions.framework.resource.DefaultResourceManager;
import com.ixmevia.web.config.PluginManager;

import java.io.InputStream;
import java.io.StringWriter;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.stringtemplate.v4.AutoIndentWriter;
import org.stringtemplate.v4.ST;
import org.stringtemplate.v4.STGroup;
import org.stringtemplate.v4.STGroupString;
import org.springframework.web.util.HtmlUtils;

/**
 * Controller to render the decision requirements graph diagram.
 */
@Controller
@RequestMapping("/dev/drg.html")
public class DrgController {

    private static final Logger LOG = LogFactory.getLogger(DrgController.class);

    /**
     * Guards the cached group so that getTemplateGroup and reset never see or leave it half set
     * when requests run at the same time.
     */
    private final Lock lock = new ReentrantLock();
    /**
     * Filled with the escaped session id, for example "ABC" gives "../session/ABC/api". Relative
     * to the page under /dev/, this resolves one level up to the prefix that DMNApiController
     * maps.
     */
    private final String apiBasePath = "../session/%s/api";
    private STGroup group;
    private final String templateName;
    private final String templatePath;
    private final IResourceManager resourceManager;
    private final String webResourceBasePath;

    /**
     * Constructor of the drg controller. Sets the different needed base paths
     *
     * @param pluginManager
     * provides access to webResourcesCacheKey
     */
    @Autowired
    public DrgController(PluginManager pluginManager) {
        // The plugin's cache key becomes part of the resource path, for example key "K" gives
        // "/webresources/K/". The request's context path is put in front of it in get.
        webResourceBasePath = String.format("/webresources/%s/", pluginManager.getWebResourcesCacheKey());
        templatePath = "dmn/drg/diagram.stg";
        templateName = "main";
        resourceManager = new DefaultResourceManager();
    }

    /**
     * renders the template
     *
     * @param request
     *            the http servlet request
     * @param response
     *            the http servlet response
     * @param sessionId
     *            the session id
     * @param entityName
     *            the used entity name starting with root
     * @param instanceId
     *            the instance id
     * @param attributeName
     *            the attribute to view
     * @throws Exception
     *             during template processing or stream copying from resources
     */
    @RequestMapping(method = RequestMethod.GET)
    public void get(HttpServletRequest request, HttpServletResponse response,
            @RequestParam(value = "sessionId", required = true) String sessionId,
            @RequestParam(value = "entityName", required = true) String entityName,
            @RequestParam(value = "instanceId", required = true) String instanceId,
            @RequestParam(value = "attributeName", required = true) String attributeName) throws Exception {

        // StringTemplate returns null when the group has no template of this name, which includes
        // the case where it failed to parse.
        ST template = getTemplateGroup().getInstanceOf(templateName);
        if (template == null) {
            throw new Exception("template '" + templateName + "' not available or contains errors, "
                    + "see log for more details.");
        }
        // Adding to an attribute that already has a value makes it a list, so any prior value is
        // cleared first to keep "context" a single object.
        template.remove("context");
        String contextPath = request.getContextPath();
        // Request values are HTML-escaped because the template writes them into the page. The
        // constructor takes entity, attribute, then instance, so the order here differs from the
        // parameter list.
        DrgRenderContext context = new DrgRenderContext(String.format(apiBasePath, HtmlUtils.htmlEscape(sessionId)),
                contextPath + webResourceBasePath, HtmlUtils.htmlEscape(entityName),
                HtmlUtils.htmlEscape(attributeName), HtmlUtils.htmlEscape(instanceId));
        LOG.debug("Using webResourceBasePath: " + contextPath + webResourceBasePath);
        template.add("context", context);
        // Set before getWriter is called below, so the writer encodes in UTF-8.
        response.setContentType("text/html;charset=utf-8");
        template.write(new AutoIndentWriter(response.getWriter()));
    }

    /**
     * Loads the template group from the resources once and caches it
     * 
     */
    private STGroup getTemplateGroup() throws Exception {
        lock.lock();
        try {
            // The first caller reads and parses the file while holding the lock. Later callers
            // wait and then reuse the same group.
            if (group == null) {
                InputStream stream = null;
                try {
                    StringWriter template = new StringWriter();
                    stream = resourceManager.getResource(templatePath).asInputStream();
                    IOUtils.copy(stream, template);
                    stream.close();
                    // The whole template file is parsed from the collected text.
                    group = new STGroupString(template.toString());
                } finally {
                    if (stream != null) {
                        stream.close();
                    }
                }
            }
            return group;
        } finally {
            lock.unlock();
        }
    }

    /**
     * resets the cached template group
     */
    public void reset() {
        lock.lock();
        try {
            // The next getTemplateGroup call reads the template file from resources again, so
            // edits to it take effect.
            group = null;
        } finally {
            lock.unlock();
        }
    }

}
