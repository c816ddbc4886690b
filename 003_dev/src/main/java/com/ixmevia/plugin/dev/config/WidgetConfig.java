/*
 * Assembles the development UI widget trees as Spring beans: a dashboard and a session-tools
 * panel, each wrapped in a BootableWidget under a fixed name. It also defines the settings, about,
 * start-flow and annotated-beans widgets that the dashboard reuses. Built-in widgets are added
 * first. Context beans carrying the server-tool, dashboard or session-tools annotation are then
 * appended, but only if they implement IIxmeviaWidget. Calls between @Bean methods go through
 * Spring, so the dashboard shares those singleton widgets rather than building copies. Optional
 * dependencies may be null and are handed on unchanged to the widgets that take them.
 */
package com.ixmevia.plugin.dev.config;

import com.ixmevia.interactions.foundation.FoundationVersion;
import com.ixmevia.interactions.foundation.timer.ITimer;
import com.ixmevia.plugin.dev.widget.IIxmeviaWidget;
import com.ixmevia.plugin.dev.widget.annotation.IxmeviaDashboardWidget;
import com.ixmevia.plugin.dev.widget.annotation.IxmeviaServerToolWidget;
import com.ixmevia.plugin.dev.widget.annotation.IxmeviaSessionToolsWidget;
import com.ixmevia.plugin.dev.widget.bootstrap.BootableWidget;
import com.ixmevia.plugin.dev.widget.container.inline.InlineWidgetContainer;
import com.ixmevia.plugin.dev.widget.container.list.WidgetList;
import com.ixmevia.plugin.dev.widget.container.selector.WidgetSelector;
import com.ixmevia.plugin.dev.widget.engine.config.IxmeviaAnnotatedBeansWidget;
import com.ixmevia.plugin.dev.widget.engine.config.IxmeviaUIResetWidget;
import com.ixmevia.plugin.dev.widget.engine.dashboard.DashboardWidget;
import com.ixmevia.plugin.dev.widget.engine.favorites.FavoritesWidget;
import com.ixmevia.plugin.dev.widget.engine.log.ILogResource;
import com.ixmevia.plugin.dev.widget.engine.log.LiveLogWidget;
import com.ixmevia.plugin.dev.widget.engine.log.ViewLogWidget;
import com.ixmevia.plugin.dev.widget.engine.session.RestoreSessionWidget;
import com.ixmevia.plugin.dev.widget.engine.session.SessionsWidget;
import com.ixmevia.plugin.dev.widget.engine.startflow.StartFlowWidget;
import com.ixmevia.plugin.dev.widget.session.SessionToolsWidget;
import com.ixmevia.plugin.dev.widget.session.about.AboutWidget;
import com.ixmevia.plugin.dev.widget.session.app.ReloadSessionApplicationWidget;
import com.ixmevia.plugin.dev.widget.session.endsession.EndSessionWidget;
import com.ixmevia.plugin.dev.widget.session.expression.ExpressionEvaluatorWidget;
import com.ixmevia.plugin.dev.widget.session.language.SwitchLanguageWidget;
import com.ixmevia.plugin.dev.widget.session.page.PageSourceWidget;
import com.ixmevia.plugin.dev.widget.session.page.RecomposePageWidget;
import com.ixmevia.plugin.dev.widget.session.page.explorer.PageExplorerWidget;
import com.ixmevia.plugin.dev.widget.session.profileexplorer.ProfileExplorerWidget;
import com.ixmevia.plugin.dev.widget.session.profilexml.ProfileExportWidget;
import com.ixmevia.plugin.dev.widget.session.profilexml.ProfileImportWidget;
import com.ixmevia.plugin.dev.widget.session.savesession.ISavedSessionManager;
import com.ixmevia.plugin.dev.widget.session.savesession.SaveSessionWidget;
import com.ixmevia.plugin.dev.widget.session.selector.SessionSelectorWidget;
import com.ixmevia.plugin.dev.widget.session.theme.SwitchThemeWidget;
import com.ixmevia.plugin.dev.widget.session.xml.RuleGraphXmlWidget;
import com.ixmevia.plugin.dev.widget.session.xml.StateXmlWidget;
import com.ixmevia.plugin.dev.widget.settings.AnnotatedSettingsWidget;
import com.ixmevia.web.IDocumentationWiki;
import com.ixmevia.web.config.AnnotatedLicenseProvider;
import com.ixmevia.web.security.IAuthorisationManager;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class WidgetConfig {

	@Autowired
	private ApplicationContext applicationContext;

	/**
	 * Null when no log resource bean exists or its bean method returned null; every ViewLogWidget
	 * built here receives it as is.
	 */
	@Autowired(required = false)
	private ILogResource logResource;

	/**
	 * Optional like logResource; both RestoreSessionWidget and SaveSessionWidget receive it,
	 * possibly null.
	 */
	@Autowired(required = false)
	private ISavedSessionManager savedSessionManager;

	/**
	 * Optional; AboutWidget receives null when no license provider bean is defined.
	 */
	@Autowired(required = false)
	private AnnotatedLicenseProvider licenseProvider;

	@Autowired
	private IAuthorisationManager authorisationManager;

	@Autowired
	private IDocumentationWiki documentationWiki;

	@Autowired
	private ITimer timer;

	@Bean
	public BootableWidget dashboard() {
		DashboardWidget dashboard = new DashboardWidget("Dashboard", timer);

		// The settings and about slots receive the singleton beans, not fresh instances, because
		// these calls pass through the configuration proxy.
		dashboard.setSettingsWidget(settingsWidget());

		// The about widget is left out only for the OEM edition, with the edition name matched
		// ignoring case.
		if (!"OEM".equalsIgnoreCase(FoundationVersion.VERSION.getEdition())) {
			dashboard.setAboutWidget(aboutWidget());
		}

		// Start flow and favorites are shown by default. Restore session, sessions and server
		// tools are added to the dashboard but start hidden.
		dashboard.addWidget(startFlowWidget());
		dashboard.addWidget(new FavoritesWidget());

		dashboard.addWidgetDefaultHidden(new RestoreSessionWidget(savedSessionManager));

		dashboard.addWidgetDefaultHidden(new SessionsWidget(authorisationManager));

		// This ViewLogWidget and the one in the session tools' main list are separate instances
		// reading the same optional log resource.
		final InlineWidgetContainer serverTools = new InlineWidgetContainer("Server Tools");
		serverTools.addWidget(new ViewLogWidget(logResource));
		serverTools.addWidget(new LiveLogWidget(true));
		serverTools.addWidget(new IxmeviaUIResetWidget());
		serverTools.addWidget(ixmeviaAnnotatedBeansWidget());

		// Annotated beans that do not implement IIxmeviaWidget are skipped silently; valid ones are
		// appended after the built-in server tools.
		final Map<String, Object> serverToolsWidgets = applicationContext
				.getBeansWithAnnotation(IxmeviaServerToolWidget.class);
		for (Object widget : serverToolsWidgets.values()) {
			if (!(widget instanceof IIxmeviaWidget)) {
				continue;
			}
			serverTools.addWidget((IIxmeviaWidget) widget);
		}

		dashboard.addWidgetDefaultHidden(serverTools);

		// Dashboard plugin widgets follow the showByDefault flag on their class annotation: true
		// adds them visible, false adds them hidden. Beans that are not widgets are skipped, as
		// above.
		final Map<String, Object> dashboardWidgets = applicationContext
				.getBeansWithAnnotation(IxmeviaDashboardWidget.class);
		for (Object widget : dashboardWidgets.values()) {
			if (!(widget instanceof IIxmeviaWidget)) {
				continue;
			}
			if (widget.getClass().getAnnotation(IxmeviaDashboardWidget.class).showByDefault()) {
				dashboard.addWidget((IIxmeviaWidget) widget);
			} else {
				dashboard.addWidgetDefaultHidden((IIxmeviaWidget) widget);
			}
		}

		return new BootableWidget("dashboard", dashboard);
	}

	/**
	 * Defined as its own bean so the dashboard's call to this method returns this shared instance.
	 */
	@Bean
	public StartFlowWidget startFlowWidget() {
		return new StartFlowWidget(true);
	}

	@Bean
	public BootableWidget sessionTools() {
		SessionToolsWidget sessionTools = new SessionToolsWidget("Session tools");

		// Each top-level panel is a WidgetList with explicit size settings: the selector is width
		// 1 by height 3, debug 2 by 4, session 3 by 4, profile 5 by 5 and switches 2 by 2.
		WidgetList sessionSelector = new WidgetList("sessionSelectorWidget", "Session Selector");
		sessionSelector.getSettings().setWidth(1);
		sessionSelector.getSettings().setHeight(3);
		sessionSelector.addWidget(new SessionSelectorWidget());

		sessionTools.addWidget(sessionSelector);

		WidgetList debug = new WidgetList("debugInfoWidget", "Debug");
		debug.getSettings().setWidth(2);
		debug.getSettings().setHeight(4);

		// The nested lists pass null as their second argument. Their third argument uses one of
		// the two labels, "Session specific tools" or "Main session tools", that the session,
		// profile, switches and PageExplorerWidget entries also use.
		WidgetList sessionSpecificDebugTools = new WidgetList("sessionSpecificDebugTools", null,
				"Session specific tools");
		sessionSpecificDebugTools.addWidget(new RuleGraphXmlWidget());
		sessionSpecificDebugTools.addWidget(new StateXmlWidget());
		sessionSpecificDebugTools.addWidget(new PageSourceWidget());
		debug.addWidget(sessionSpecificDebugTools);

		WidgetList mainSessionDebugTools = new WidgetList("mainSessionDebugTools", null, "Main session tools");
		mainSessionDebugTools.addWidget(new RecomposePageWidget());
		mainSessionDebugTools.addWidget(new ViewLogWidget(logResource));
		mainSessionDebugTools.addWidget(new IxmeviaUIResetWidget());
		debug.addWidget(mainSessionDebugTools);

		sessionTools.addWidget(debug);

		WidgetList session = new WidgetList("sessionInfoWidget", "Session", "Main session tools");
		session.getSettings().setWidth(3);
		session.getSettings().setHeight(4);

		session.addWidget(new ReloadSessionApplicationWidget());
		session.addWidget(new SaveSessionWidget(savedSessionManager));
		// ProfileExportWidget appears twice, here and in the profile import/export list, each time
		// as its own instance.
		session.addWidget(new ProfileExportWidget());
		session.addWidget(new EndSessionWidget());
		sessionTools.addWidget(session);

		WidgetList profile = new WidgetList("profileWidget", "Profile", "Session specific tools");
		profile.getSettings().setHeight(5);
		profile.getSettings().setWidth(5);

		// The profile panel holds a single selector that switches between the profile explorer,
		// the import/export list and the expression evaluator; the selector has its own 5 by 6
		// size.
		WidgetSelector widgetSelector = new WidgetSelector("profileWidgetSelector", "Profile");
		widgetSelector.getSettings().setWidth(5);
		widgetSelector.getSettings().setHeight(6);
		widgetSelector.addWidget(new ProfileExplorerWidget());

		WidgetList profileImportExport = new WidgetList("profileImportWidget", "Profile Import/Export");
		profileImportExport.addWidget(new ProfileExportWidget());
		profileImportExport.addWidget(new ProfileImportWidget());
		widgetSelector.addWidget(profileImportExport);

		widgetSelector.addWidget(new ExpressionEvaluatorWidget());

		profile.addWidget(widgetSelector);

		sessionTools.addWidget(profile);

		WidgetList switches = new WidgetList("switchWidget", "Switch", "Main session tools");
		switches.getSettings().setWidth(2);
		switches.getSettings().setHeight(2);

		switches.addWidget(new SwitchLanguageWidget());
		switches.addWidget(new SwitchThemeWidget());

		sessionTools.addWidget(switches);

		sessionTools.addWidget(new PageExplorerWidget("Session specific tools"));

		// Takes false here, while the dashboard's server tools pass true.
		sessionTools.addWidget(new LiveLogWidget(false));

		// Plugin session tools are appended after every built-in panel. Beans not implementing
		// IIxmeviaWidget are ignored.
		final Map<String, Object> sessionToolsWidgets = applicationContext
				.getBeansWithAnnotation(IxmeviaSessionToolsWidget.class);
		for (Object widget : sessionToolsWidgets.values()) {
			if (!(widget instanceof IIxmeviaWidget)) {
				continue;
			}
			sessionTools.addWidget((IIxmeviaWidget) widget);
		}

		return new BootableWidget("sessionTools", sessionTools);
	}

	@Bean
	public BootableWidget settingsWidget() {
		// AnnotatedSettingsWidget receives the whole application context rather than a fixed list
		// of beans.
		return new BootableWidget("settings", new AnnotatedSettingsWidget(applicationContext));
	}

	@Bean
	public AboutWidget aboutWidget() {
		// The wiki's home URL is read once, when this bean is created. licenseProvider may be null
		// here.
		return new AboutWidget(licenseProvider, documentationWiki.getHomeUrl());
	}

	@Bean
	public IxmeviaAnnotatedBeansWidget ixmeviaAnnotatedBeansWidget() {
		return new IxmeviaAnnotatedBeansWidget();
	}

}
