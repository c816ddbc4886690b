/*
 * Serves the H2 database console under /dev/h2generic by forwarding page and action requests to an
 * embedded H2 WebServlet and redirecting static files to bundled web resources. At construction,
 * it writes each configured SQL connection into the H2 server properties file in the application
 * home folder, so the connections appear in the console's saved list. setServletContext then
 * creates the servlet and points it at that same folder, and it must run before service can
 * forward a request. Requests pass through RequestWrapper, which strips the mapping prefix from
 * the path and expands a placeholder in a submitted JDBC URL.
 */
package com.ixmevia.plugin.dev.widget.h2;

import com.ixmevia.interactions.foundation.connectivity.ConnectionType;
import com.ixmevia.interactions.foundation.exception.SysException;
import com.ixmevia.interactions.foundation.text.StringUtil;
import com.ixmevia.interactions.foundation.utility.SystemProperties;
import com.ixmevia.web.config.connection.ISqlConnectionManager;
import com.ixmevia.web.config.connection.SqlConnectionData;

import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

import org.h2.server.web.WebServer;
import org.h2.server.web.WebServlet;
import org.h2.util.SortedProperties;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.context.ServletContextAware;

@Controller
@RequestMapping("/dev/h2generic")
public class ConsoleProxy implements ServletContextAware {

    private static final Logger LOG = LoggerFactory.getLogger(ConsoleProxy.class);
    /**
     * Path segment that RequestWrapper.getPathInfo removes, so the H2 servlet sees paths relative
     * to the console root.
     */
    private static final String PREFIX = "dev/h2generic";

    /**
     * Created in setServletContext; service forwards every page and action request to it.
     */
    private WebServlet delegate;
    @Autowired(required = false)
    @Qualifier("configurableConnectionManager")
    private ISqlConnectionManager manager;

    /**
     * Registers the configured SQL connections in the H2 console properties file.
     */
    @Autowired
    public ConsoleProxy(@Qualifier("configurableConnectionManager") final ISqlConnectionManager manager) {
        super();

        // Any failure, including reading or writing the file, is only logged, with the stack trace
        // at trace level or the message at debug level, so the controller is still created.
        try {
            // Without a manager or SQL connection names, the properties file is left untouched.
            if (manager == null || manager.getConnectionNames(ConnectionType.SQL) == null) {
                return;
            }
            final H2Properties props = new H2Properties();

            final String[] names = manager.getConnectionNames(ConnectionType.SQL);
            for (int i = 0; i < names.length; i++) {
                props.addDatabaseConfig(names[i], manager.getSqlConnectionData(names[i]));
            }

            // The file is written once after all connections are added; nothing is saved if an
            // earlier step throws.
            props.save();
        }
        catch (final Exception e) {
            if (LOG.isTraceEnabled()) {
                LOG.trace("Error initializing H2 properties file", e);
            }
            else if (LOG.isDebugEnabled()) {
                LOG.debug("Error initializing H2 properties file: " + e.getMessage());
            }
        }
    }

    @RequestMapping("/admin.do")
    public String admin() {
        // The two parent steps climb out of dev/h2generic, so the redirect targets
        // current-web-resources/h2/ beside it.
        return "redirect:../../current-web-resources/h2/admin.html";
    }

    @RequestMapping("/{fileName}.css")
    public String styles(@PathVariable final String fileName) {
        // The console's stylesheet request, in any letter case, is served from the bundled
        // styles.css; for example, "Stylesheet.css" redirects to "styles.css", while "other.css"
        // keeps its name.
        final String newFileName = "stylesheet".equalsIgnoreCase(fileName) ? "styles" : fileName;
        if (LOG.isTraceEnabled()) {
            LOG.trace(fileName + ".css -> " + newFileName + ".css");
        }
        return "redirect:../../current-web-resources/h2/" + newFileName + ".css";
    }

    @RequestMapping("/favicon.ico")
    public String favIcon() {
        return "redirect:../../current-web-resources/h2/favicon.ico";
    }

    @RequestMapping("/{fileName}.gif")
    public String gifFile(@PathVariable final String fileName) {
        if (LOG.isTraceEnabled()) {
            LOG.trace(fileName + ".gif");
        }
        return "redirect:../../current-web-resources/h2/" + fileName + ".gif";
    }

    @RequestMapping("/{fileName}.js")
    public String jsFile(@PathVariable final String fileName) {
        if (LOG.isTraceEnabled()) {
            LOG.trace(fileName + ".js");
        }
        return "redirect:../../current-web-resources/h2/" + fileName + ".js";
    }

    /**
     * The console root, actions and JSP pages are run by the H2 servlet rather than redirected.
     */
    @RequestMapping({"/", "/*.do", "/*.jsp"})
    public void service(final HttpServletRequest request, final HttpServletResponse response) throws Exception {
        if (LOG.isTraceEnabled()) {
            LOG.trace("/ .do .jsp");
        }

        // Relies on setServletContext having created the delegate beforehand.
        delegate.service(new RequestWrapper(request), response);
    }

    /*
     * (non-Javadoc)
     * @see org.springframework.web.context.ServletContextAware#setServletContext(javax.servlet.ServletContext)
     */
    @Override
    public void setServletContext(final ServletContext servletContext) {

        final Map<String, String> initParams = new HashMap<String, String>();
        // webAllowOthers lets the console accept connections from machines other than the local
        // one.
        initParams.put("webAllowOthers", "true");
        // Points the servlet at the home folder, where H2Properties writes .h2.server.properties,
        // so the console reads the connections registered in the constructor.
        initParams.put("-properties", SystemProperties.getIxmeviaHomeFolder().getAbsolutePath());

        try {
            delegate = new WebServlet();
            // The anonymous config hands the H2 servlet the init parameters above and the
            // container's real servlet context.
            delegate.init(new ServletConfig() {
                @Override
                public String getServletName() {
                    return "h2Console";
                }

                @Override
                public ServletContext getServletContext() {
                    return servletContext;
                }

                @Override
                public Enumeration<String> getInitParameterNames() {
                    // Builds a fresh enumeration from the map's keys on each call.
                    return new Vector<String>(initParams.keySet()).elements();
                }

                @Override
                public String getInitParameter(final String name) {
                    return initParams.get(name);
                }
            });
        }
        catch (final Throwable e) {
            // Any error, including linkage errors, is rethrown as a SysException and stops the
            // controller's setup.
            throw new SysException("Unable to initialize the H2 Console servlet", e);
        }
    }

    /**
     * Adjusts each incoming request so the H2 servlet sees console-relative paths and an expanded
     * JDBC URL.
     */
    class RequestWrapper extends HttpServletRequestWrapper {

        /**
         * @param request {@link HttpServletRequest}
         */
        protected RequestWrapper(final HttpServletRequest request) {
            super(request);
        }

        /*
         * (non-Javadoc)
         * @see javax.servlet.http.HttpServletRequestWrapper#getPathInfo()
         */
        @Override
        public String getPathInfo() {
            final String result = super.getPathInfo();
            // Paths without the prefix pass through unchanged; otherwise everything up to and
            // including the first "dev/h2generic" is cut, so "/dev/h2generic/login.do" becomes
            // "/login.do".
            if (result.indexOf(PREFIX) == -1) {
                return result;
            }
            return result.substring(result.indexOf(PREFIX) + PREFIX.length(), result.length());
        }

        /*
         * (non-Javadoc)
         * @see javax.servlet.ServletRequestWrapper#getParameter(java.lang.String)
         */
        @Override
        public String getParameter(final String name) {
            // Only the "url" parameter, matched in any letter case, has the home-folder
            // placeholder token replaced with the home folder's absolute path.
            if ("url".equalsIgnoreCase(name)) {
                return StringUtil.replaceInString(super.getParameter(name), "%IXMEVIA_HOME%", SystemProperties.getIxmeviaHomeFolder().getAbsolutePath());
            }
            return super.getParameter(name);
        }

    }

    /**
     * Loads .h2.server.properties from the home folder, seeds H2's default entries, appends
     * configured connections and writes the file back. Entries use numeric keys "0", "1", and so
     * on, whose values are pipe-separated connection settings.
     */
    private static class H2Properties {
        private final SortedProperties props;
        private final String fileName = SystemProperties.getIxmeviaHomeFolder().getAbsolutePath() + "/" + ".h2.server.properties";

        protected H2Properties() throws Exception {
            super();

            props = SortedProperties.loadProperties(fileName);

            // Add the default generic values
            final Field field = WebServer.class.getDeclaredField("GENERIC");
            // H2's WebServer keeps its default list in a private static field, so it is read by
            // reflection; a missing field or denied access throws out of the constructor.
            field.setAccessible(true);
            final String[] defaultProps = (String[]) field.get(null);
            for (int i = 0; i < defaultProps.length; i++) {
                // A default fills key i only when that key is absent, so an entry already in the
                // file wins over the default at the same position.
                if (!props.containsKey(String.valueOf(i))) {
                    props.setProperty(String.valueOf(i), defaultProps[i]);
                }
            }
        }

        protected void save() throws Exception {
            props.store(fileName);
        }

        /**
         * Connections with no data or resolved through JNDI are skipped, as is one whose exact
         * property value is already present, so repeated startups do not add duplicates.
         */
        protected void addDatabaseConfig(final String userFriendlyName, final SqlConnectionData config) {
            if (config == null) {
                return;
            }
            if (config.isJndi()) {
                return;
            }

            final String propertyValue = toPropertyValue(userFriendlyName, config);
            if (props.containsValue(propertyValue)) {
                return;
            }

            // Append after the highest numeric key
            int index = 0;
            // Non-numeric keys are ignored. With keys "0" to "9" the new entry goes under "10",
            // and with no positive numeric key it goes under "1".
            for (final Object key : props.keySet()) {
                final String name = (String) key;
                try {
                    final int thisIndex = Integer.parseInt(name);
                    if (thisIndex > index) {
                        index = thisIndex;
                    }
                }
                catch (final NumberFormatException e) {
                    // Do nothing
                }
            }
            props.setProperty(String.valueOf(index + 1), propertyValue);
        }

        /**
         * Builds a fixed label followed by name|driver|url|username, adding |password only when
         * one is set. Backslashes in the URL become forward slashes, so "C:\data" is stored as
         * "C:/data".
         */
        private static String toPropertyValue(final String userFriendlyName, final SqlConnectionData config) {
            String result = String.format("Blueriq: %s|%s|%s|%s", config.getName(), config.getDriver(), StringUtil.replaceInString(config.getUrl(), "\\", "/"), config.getUsername());
            if (StringUtil.notEmpty(config.getPassword())) {
                result += "|" + config.getPassword();
            }
            return result;
        }

    }

}
