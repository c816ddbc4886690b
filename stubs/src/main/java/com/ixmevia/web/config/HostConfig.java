/*
 * Stand-in for the host platform's own Spring configuration: the beans the host hands to its plug-ins. The host is
 * not in this repository.
 */
package com.ixmevia.web.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;

import com.ixmevia.interactions.foundation.exception.SysException;
import com.ixmevia.interactions.foundation.io.resource.FileResource;
import com.ixmevia.interactions.foundation.timer.ITimer;
import com.ixmevia.interactions.foundation.utility.SystemProperties;
import com.ixmevia.web.DocumentationWiki;
import com.ixmevia.web.IDocumentationWiki;
import com.ixmevia.web.config.connection.ConfigurableConnectionManager;
import com.ixmevia.web.config.process.InMemoryCaseDao;
import com.ixmevia.web.config.timer.IntervalTimer;
import com.ixmevia.web.engine.IxmeviaEngine;
import com.ixmevia.web.engine.ProjectFolder;
import com.ixmevia.web.engine.SessionController;
import com.ixmevia.web.security.AuthorisationManager;
import com.ixmevia.web.security.IAuthorisationManager;
import com.ixmevia.web.sessionmanager.IIxmeviaSessionsMap;
import com.ixmevia.web.sessionmanager.IxmeviaSessionsMap;
import com.ixmevia.web.shortcut.IShortcutManager;
import com.ixmevia.web.shortcut.ShortcutManager;
import com.ixmevia.web.ui.mvc.IMvcExtensionManager;
import com.ixmevia.web.ui.mvc.MvcConfiguration;
import com.ixmevia.web.ui.mvc.MvcExtensionManager;
import com.ixmevia.web.ui.vaadin.VaadinUISettings;

/**
 * The host's beans. The settings files live in the Ixmevia home folder (system property ixmevia.home); a file
 * missing there is copied from the default that ships on the class path.
 */
@Configuration
@EnableWebMvc
public class HostConfig {

	@Bean
	public Properties ixmeviaProperties() {
		return load("ixmevia.properties");
	}

	@Bean
	public Properties developmentProperties() {
		return load("development.properties");
	}

	@Bean
	public Properties usersProperties() {
		return load("users.properties");
	}

	@Bean
	public IDocumentationWiki documentationWiki() {
		return new DocumentationWiki(ixmeviaProperties().getProperty("wiki.url", "http://localhost/wiki/"));
	}

	@Bean
	public IIxmeviaEngineConfiguration engineConfiguration() {
		return new IxmeviaEngineConfiguration();
	}

	@Bean(initMethod = "start", destroyMethod = "stop")
	public IntervalTimer timer() {
		return new IntervalTimer(ixmeviaProperties().getProperty("timer", "minute"));
	}

	@Bean
	public IAuthorisationManager authorisationManager() {
		return new AuthorisationManager(usersProperties());
	}

	@Bean
	public IIxmeviaSessionsMap sessionsMap() {
		return new IxmeviaSessionsMap();
	}

	@Bean
	public PluginManager pluginManager() {
		return new PluginManager();
	}

	@Bean
	public VaadinUISettings vaadinUISettings() {
		return new VaadinUISettings();
	}

	@Bean
	public ConfigurableConnectionManager configurableConnectionManager() {
		return new ConfigurableConnectionManager(ixmeviaProperties());
	}

	@Bean
	public IShortcutManager shortcutManager() {
		return new ShortcutManager(new FileResource(homeFile("ixmevia.properties")));
	}

	@Bean
	@Qualifier("CompositeDS")
	public ApplicationContextCompositeDS CompositeDS() {
		return new ApplicationContextCompositeDS();
	}

	@Bean
	public IMvcExtensionManager mvcExtensionManager() {
		return new MvcExtensionManager();
	}

	@Bean
	public MvcConfiguration mvcConfiguration() {
		return new MvcConfiguration(ixmeviaProperties().getProperty("mvc.version"));
	}

	@Bean
	public InMemoryCaseDao inMemoryCaseDao() {
		return new InMemoryCaseDao();
	}

	/**
	 * The one licence provider found by type: it asks the plug-ins' annotated providers, which hold no licence here.
	 */
	@Bean
	@Primary
	public AnnotatedLicenseProvider annotatedLicenseProvider() {
		return new AnnotatedLicenseProvider();
	}

	/**
	 * The engine over the projects folder (system property ixmevia.projects, else "projects" in the home folder; the
	 * projects are "local-&lt;name&gt;"). The folder is no IxmeviaDataSource bean: Spring 4 cannot inject a list of
	 * those when one of several is null (studio8DataSource is null when Studio is not configured).
	 */
	@Bean
	public IxmeviaEngine engineFacade() {
		return new IxmeviaEngine(ProjectFolder.configured(), CompositeDS(), authorisationManager(), sessionsMap());
	}

	/** The start URLs and the sessions' pages. */
	@Bean
	public SessionController sessionController() {
		return new SessionController(engineFacade(), sessionsMap(), shortcutManager());
	}

	private static File homeFile(String name) {
		File file = new File(SystemProperties.getIxmeviaHomeFolder(), name);
		if (!file.exists()) {
			try (InputStream in = HostConfig.class.getResourceAsStream("/" + name)) {
				file.getParentFile().mkdirs();
				Files.copy(in, file.toPath());
			} catch (Exception e) {
				throw new SysException("Cannot copy the default " + name + " to " + file, e);
			}
		}
		return file;
	}

	private static Properties load(String name) {
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(homeFile(name))) {
			properties.load(in);
		} catch (Exception e) {
			throw new SysException("Cannot read " + name, e);
		}
		return properties;
	}

}
