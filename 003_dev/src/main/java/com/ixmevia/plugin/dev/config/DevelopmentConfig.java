/*
 * Spring configuration that switches the engine into development mode and builds the development
 * plugin's beans, most of them from the developmentProperties map. The Studio 8 data source, log
 * resource and saved-session store are optional: each bean method returns null when its properties
 * are missing or name an unsupported kind, so anything consuming them must handle a null. The
 * Vaadin controller factory is tied to the live log appender; it receives the session-scoped
 * appender proxy, so each HTTP session works with its own appender.
 */
package com.ixmevia.plugin.dev.config;

import com.ixmevia.interactions.ds.studio.r8.StudioDS;
import com.ixmevia.interactions.foundation.Version;
import com.ixmevia.interactions.foundation.connectivity.ISoapConnection;
import com.ixmevia.interactions.foundation.connectivity.impl.HttpSoapConnection;
import com.ixmevia.interactions.foundation.text.StringUtil;
import com.ixmevia.interactions.portal.ds.IPortalEngineDS;
import com.ixmevia.plugin.dev.controller.vaadin.DevVaadinControllerFactory;
import com.ixmevia.plugin.dev.controller.vaadin.IPluginDevVaadinFactory;
import com.ixmevia.plugin.dev.controller.vaadin.PluginDevVaadinFactory;
import com.ixmevia.plugin.dev.widget.bootstrap.WidgetFactory;
import com.ixmevia.plugin.dev.widget.engine.log.ILiveLogAppender;
import com.ixmevia.plugin.dev.widget.engine.log.ILogResource;
import com.ixmevia.plugin.dev.widget.engine.log.LogBackLiveLogAppender;
import com.ixmevia.plugin.dev.widget.engine.log.LogFileResource;
import com.ixmevia.plugin.dev.widget.session.savesession.ISavedSessionManager;
import com.ixmevia.plugin.dev.widget.session.savesession.file.SavedSessionManager;
import com.ixmevia.web.IDocumentationWiki;
import com.ixmevia.web.communication.KerberosHttpConnection;
import com.ixmevia.web.communication.NtlmHttpConnection;
import com.ixmevia.web.config.IxmeviaDataSource;
import com.ixmevia.web.config.IxmeviaMode;
import com.ixmevia.web.config.IIxmeviaEngineConfiguration;
import com.ixmevia.web.config.IPortalEngineDSFactory;
import com.ixmevia.web.plugin.IPluginMetadata;
import com.ixmevia.web.plugin.PluginMetadata;
import com.ixmevia.web.plugin.WikiDocumentedPlugin;
import com.ixmevia.web.util.IxmeviaHomeUtil;
import com.ixmevia.web.util.PropertiesEncryptor;

import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;

@Configuration
public class DevelopmentConfig {
	/**
	 * Connection name given to the NTLM and Kerberos HTTP connections built for the custom Studio
	 * authentication types.
	 */
	private final static String MGMT_SRV_CONN_NAME = "management-service";

	private static final Logger LOG = LoggerFactory.getLogger(DevelopmentConfig.class);

	@Autowired
	private IDocumentationWiki wiki;

	@Bean
	public IPluginMetadata pluginDev(IIxmeviaEngineConfiguration config) {
		// Creating this bean has the side effect of putting the injected engine configuration into
		// development mode.
		config.setIxmeviaMode(IxmeviaMode.DEVELOPMENT);
		return new WikiDocumentedPlugin(new PluginMetadata("dev"), wiki, "Development plugin");
	}

	@Bean(name = "defaultEntryPoint")
	public String defaultEntryPoint() {
		return "dev/dashboard.html";
	}

	@Bean
	public IPluginDevVaadinFactory developmentVaadinFactory() {
		// Inside a @Configuration class this call goes through Spring, so the singleton factory
		// gets the session-scoped proxy rather than a new appender.
		return new PluginDevVaadinFactory(new DevVaadinControllerFactory(liveLogAppender()));
	}

	@Bean
	public IxmeviaDataSource studio8DataSource(final IIxmeviaEngineConfiguration config,
			@Value("#{developmentProperties['studio8.authentication']}") final String authentication,
			@Value("#{developmentProperties['studio8.url']}") final String url,
			@Value("#{developmentProperties['studio8.username']}") final String username,
			@Value("#{developmentProperties['studio8.password']}") final String password,
			@Value("#{developmentProperties['studio8.domain']}") final String domain,
			@Value("#{developmentProperties['studio8.description']}") final String description,
			@Value("#{developmentProperties['studio8.prefix']}") final String customPrefix) {
		// Without both an authentication type and a URL no Studio source is built, and the bean is
		// null.
		if (StringUtil.isEmpty(authentication) || StringUtil.isEmpty(url)) {
			return null;
		}

		// Decryption sits outside the try block, so a failure here aborts bean creation instead of
		// being logged and turned into null.
		final String pw = PropertiesEncryptor.decryptValue(password);
		try {
			// Failures here or while building the IxmeviaDataSource are logged and turn into a null
			// bean, so startup continues without Studio.
			final Version exportVersion = Version.valueOf("8.0");

			// Blank values fall back to defaults: an empty studio8.description gives the caption
			// "Studio Projects", and an empty studio8.prefix gives the prefix "studio".
			final String caption = StringUtil.isEmpty(description) ? "Studio Projects" : description;
			final String prefix = StringUtil.isEmpty(customPrefix) ? "studio" : customPrefix;
			// No connection is opened here; the anonymous factory captures the resolved settings
			// and builds the StudioDS only when createDataSource is called, so errors from that
			// later call bypass the outer handler.
			return new IxmeviaDataSource(prefix, new IPortalEngineDSFactory() {
				@Override
				public IPortalEngineDS createDataSource() {
					try {
						ISoapConnection connection;
						// Enum valueOf matches the property text exactly and is case-sensitive, so
						// an unmatched name such as "basic" throws IllegalArgumentException, which
						// the catch below wraps.
						switch (AuthenticationType.valueOf(authentication)) {
							case BASIC:
								return StudioDS.createWithBasicAuthentication(config, exportVersion, url, username, pw);
							case NTLM:
								// Plain NTLM passes only the URL; the username, password and
								// domain are not passed on.
								return StudioDS.createWithNltmDefaultAuthentication(config, exportVersion, url);
							case NTLM_CUSTOM:
								// The custom variants wrap an HTTP connection that carries the
								// domain and credentials in a SOAP connection; plain KERBEROS
								// builds the same wrapper from the URL alone.
								connection = new HttpSoapConnection(
										new NtlmHttpConnection(MGMT_SRV_CONN_NAME, url, domain, username, pw));
								return StudioDS.createWithCustomConnection(config, exportVersion, connection);
							case KERBEROS:
								connection = new HttpSoapConnection(
										new KerberosHttpConnection(MGMT_SRV_CONN_NAME, url));
								return StudioDS.createWithCustomConnection(config, exportVersion, connection);
							case KERBEROS_CUSTOM:
								connection = new HttpSoapConnection(
										new KerberosHttpConnection(MGMT_SRV_CONN_NAME, url, domain, username, pw));
								return StudioDS.createWithCustomConnection(config, exportVersion, connection);
							default:
								throw new IllegalStateException(
										"Unkown authentication type. Valid values are: " + AuthenticationType.values().toString());
						}
					} catch (Exception e) {
						// Lets checked exceptions from the StudioDS factories leave
						// createDataSource, which declares none here.
						throw new RuntimeException(e);
					}
				}
			}, caption, "studio");
		} catch (Exception e) {
			LOG.error("Unable to create R8 studio datasource", e);
			return null;
		}
	}

	@Bean
	public WidgetFactory widgetFactory() {
		return new WidgetFactory();
	}

	@Bean
	public ILogResource logResource(
			@Value("#{developmentProperties['development.logresource']}") final String logResourceName,
			@Value("#{developmentProperties}") final Properties properties) {
		ILogResource result = null;
		// Only the "file" kind is supported, compared ignoring case; a null or other name leaves
		// the result null. The Ixmevia home prefix in the configured path is replaced by the home
		// folder.
		if ("file".equalsIgnoreCase(logResourceName)) {
			final String logfile = properties.getProperty("development.logresource.file.logfile");
			result = logfile != null ? new LogFileResource(IxmeviaHomeUtil.replaceIxmeviaPrefixByHomeFolder(logfile)) : null;
		}

		// A missing resource only produces an info message. A configured file that does not exist
		// produces a warning, but the resource is still returned, and its exists() reports false.
		if (result == null) {
			LOG.info("No log resource configured");
		} else if (!result.exists()) {
			LOG.warn("No valid log resource configured");
		}
		return result;
	}

	@Bean
	public ISavedSessionManager savedSessions(
			@Value("#{developmentProperties['development.sessionstore']}") final String sessionStoreName,
			@Value("#{developmentProperties}") final Properties properties) {
		// An empty string is not null, so it skips this branch and reaches the unknown-store
		// warning below.
		if (sessionStoreName == null) {
			LOG.info("No session store configured");
			return null;
		}

		if ("file".equalsIgnoreCase(sessionStoreName)) {
			final String sessiondir = properties.getProperty("development.sessionstore.file.dir");
			// With java.io.tmpdir set to /tmp, "%temp%/sessions" becomes "/tmp/sessions". A
			// manager that reports itself disabled is discarded, and the bean is null.
			final SavedSessionManager result = new SavedSessionManager(replaceVarsInPath(sessiondir));
			return result.isEnabled() ? result : null;
		}

		LOG.warn("Unknown session store configured: {}", sessionStoreName);
		return null;
	}

	/**
	 * The interface proxy lets singletons hold one reference while each HTTP session gets its own
	 * LogBackLiveLogAppender; injection points must use ILiveLogAppender.
	 */
	@Bean
	@Scope(value = "session", proxyMode = ScopedProxyMode.INTERFACES)
	public ILiveLogAppender liveLogAppender() {
		return new LogBackLiveLogAppender();
	}

	/**
	 * Returns null for a null path; otherwise substitutes the JVM temp directory for %temp%.
	 */
	private String replaceVarsInPath(final String path) {
		if (path == null) {
			return null;
		}

		return StringUtil.replaceInString(path, "%temp%", System.getProperty("java.io.tmpdir"));
	}
}
