/*
 * Part of the stand-in for the host platform's engine: the host is not in this repository.
 */
package com.ixmevia.web.engine;

import java.io.File;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.annotation.AnnotationUtils;

import com.ixmevia.interactions.foundation.Version;
import com.ixmevia.interactions.foundation.exception.SysException;
import com.ixmevia.interactions.foundation.report.Category;
import com.ixmevia.interactions.foundation.report.Severity;
import com.ixmevia.interactions.foundation.report.UntypedErrorCode;
import com.ixmevia.interactions.foundation.xml.parsing.IXmlNode;
import com.ixmevia.interactions.foundation.xml.parsing.XmlDOMParser;
import com.ixmevia.interactions.portal.ApplicationID;
import com.ixmevia.interactions.portal.IContainerExpander;
import com.ixmevia.interactions.portal.IContentManager;
import com.ixmevia.interactions.portal.ISelfValidatingContainerExpander;
import com.ixmevia.interactions.portal.ISelfValidationContext;
import com.ixmevia.interactions.portal.IService;
import com.ixmevia.interactions.portal.PortalException;
import com.ixmevia.interactions.portal.content.ContentManagers;
import com.ixmevia.interactions.portal.ds.IPortalEngineDS;
import com.ixmevia.interactions.portal.impl.TypedParameters;
import com.ixmevia.interactions.portal.model.session.PortalMessageBus;
import com.ixmevia.interactions.project.IUserData;
import com.ixmevia.interactions.rule.impl.ExpressionParser;
import com.ixmevia.web.IIxmeviaEngineFacade;
import com.ixmevia.web.IIxmeviaSession;
import com.ixmevia.web.IProjectReference;
import com.ixmevia.web.ProjectDetails;
import com.ixmevia.web.config.ApplicationContextCompositeDS;
import com.ixmevia.web.config.annotation.IxmeviaExpander;
import com.ixmevia.web.config.annotation.IxmeviaService;
import com.ixmevia.web.config.connection.ConfigurableConnectionManager;
import com.ixmevia.web.security.IAuthorisationManager;
import com.ixmevia.web.security.UserData;
import com.ixmevia.web.sessionmanager.IIxmeviaSessionsMap;
import com.ixmevia.web.ui.IIxmeviaUI;

/**
 * The engine: the projects of its {@link ProjectFolder} and of the ProjectFolders among the project sources (read on
 * first use and on reload), their user interfaces ({@link HtmlUI}s, the themes of all projects naming a UI merged), and the
 * starting and restoring of sessions. Service steps and expanders are the Spring beans annotated
 * {@code @IxmeviaService(name)} / {@code @IxmeviaExpander(name)}.
 */
public class IxmeviaEngine implements IIxmeviaEngineFacade, ApplicationContextAware {

	private static final Logger LOG = LoggerFactory.getLogger(IxmeviaEngine.class);
	private static final Category CATEGORY = new Category("engine");
	private static final IUserData ANONYMOUS = new UserData("anonymousUser", Collections.<String>emptyList());

	private final ProjectFolder folder;
	private final ApplicationContextCompositeDS sources;
	private final IAuthorisationManager authorisation;
	private final IIxmeviaSessionsMap sessions;
	private ApplicationContext context;
	private Map<String, TreeMap<Version, ProjectDefinition>> projects;
	private final Map<File, ProjectFolder> folders = new HashMap<File, ProjectFolder>();
	private Map<String, HtmlUI> uis = new LinkedHashMap<String, HtmlUI>();
	private ContentManagers contentManagers;

	/** @param sources more project sources; the stand-in reads those that are ProjectFolders */
	public IxmeviaEngine(ProjectFolder folder, ApplicationContextCompositeDS sources, IAuthorisationManager authorisation,
			IIxmeviaSessionsMap sessions) {
		this.folder = folder;
		this.sources = sources;
		this.authorisation = authorisation;
		this.sessions = sessions;
	}

	@Override
	public void setApplicationContext(ApplicationContext context) throws BeansException {
		this.context = context;
	}

	private synchronized Map<String, TreeMap<Version, ProjectDefinition>> projects() {
		if (projects == null) {
			projects = new TreeMap<String, TreeMap<Version, ProjectDefinition>>();
			folders.clear();
			for (ProjectDefinition definition : folder.readAll()) {
				add(definition, folder);
			}
			for (Map.Entry<String, IPortalEngineDS> source : sources.getDataSources().entrySet()) {
				if (source.getValue() instanceof ProjectFolder) {
					for (ProjectDefinition definition : ((ProjectFolder) source.getValue()).readAll()) {
						add(definition, (ProjectFolder) source.getValue());
					}
				} else {
					LOG.warn("The stand-in engine reads no projects from the source {} ({})", source.getKey(), source.getValue());
				}
			}
			collectUIs();
		}
		return projects;
	}

	private void add(ProjectDefinition definition, ProjectFolder from) {
		if (definition.isLoaded()) {
			validate(definition);
		}
		folders.put(definition.file, from);
		ApplicationID id = definition.getApplication().getId();
		if (!projects.containsKey(id.getName())) {
			projects.put(id.getName(), new TreeMap<Version, ProjectDefinition>());
		}
		projects.get(id.getName()).put(id.getVersion(), definition);
	}

	private void collectUIs() {
		Map<String, Map<String, String>> themes = new LinkedHashMap<String, Map<String, String>>();
		for (TreeMap<Version, ProjectDefinition> versions : projects.values()) {
			for (ProjectDefinition definition : versions.values()) {
				for (Map.Entry<String, Map<String, String>> ui : definition.uis.entrySet()) {
					if (!themes.containsKey(ui.getKey())) {
						themes.put(ui.getKey(), new LinkedHashMap<String, String>());
					}
					themes.get(ui.getKey()).putAll(ui.getValue());
				}
			}
		}
		uis = new LinkedHashMap<String, HtmlUI>();
		for (Map.Entry<String, Map<String, String>> ui : themes.entrySet()) {
			uis.put(ui.getKey(), new HtmlUI(ui.getKey(), ui.getValue()));
		}
	}

	/** Adds to the report the service and expander beans the flows name but the context lacks, and failed self-validations. */
	private void validate(ProjectDefinition definition) {
		if (context == null) {
			return;
		}
		for (FlowDefinition flow : definition.flows.values()) {
			for (FlowDefinition.Step step : flow.steps) {
				if (!step.isPage()) {
					check(definition, IxmeviaService.class, step.service, IService.class, flow.getName() + "/" + step.name);
				}
				validate(definition, flow.getName() + "/" + step.name, step.items);
			}
		}
	}

	private void validate(ProjectDefinition definition, String where, List<FlowDefinition.Item> items) {
		for (FlowDefinition.Item item : items) {
			if (item.expander != null) {
				Object expander = check(definition, IxmeviaExpander.class, item.expander, IContainerExpander.class, where + "/" + item.name);
				if (expander instanceof ISelfValidatingContainerExpander) {
					final TypedParameters parameters = new TypedParameters(new ExpressionParser(definition.getApplication().getMetaModel()));
					for (Map.Entry<String, List<String>> p : item.parameters.entrySet()) {
						parameters.add(p.getKey(), p.getValue().toArray(new String[0]));
					}
					try {
						((ISelfValidatingContainerExpander) expander).validate(() -> parameters, new ISelfValidationContext() {
						});
					} catch (RuntimeException e) {
						report(definition, "EXPANDER_INVALID", "The container {0} is not valid for its expander: {1}", where + "/" + item.name,
								String.valueOf(e.getMessage()), Severity.ERROR, e);
					}
				}
			}
			validate(definition, where, item.items);
		}
	}

	private Object check(ProjectDefinition definition, Class<? extends Annotation> annotation, String name, Class<?> type, String where) {
		try {
			return bean(annotation, name, type);
		} catch (PortalException e) {
			report(definition, "BEAN_MISSING", "{0}: {1}", where, e.getMessage(), Severity.WARNING, null);
			return null;
		}
	}

	private static void report(ProjectDefinition definition, String code, String text, String where, String message, Severity severity,
			Throwable cause) {
		definition.report.addMessage(CATEGORY, new UntypedErrorCode(code, text, new String[] { "where", "message" }),
				new String[] { where, message }, severity, cause);
	}

	/** The bean annotated with the annotation whose value (or, when empty, bean name) is the name. */
	@SuppressWarnings("unchecked")
	private <T> T bean(Class<? extends Annotation> annotation, String name, Class<T> type) {
		if (context != null) {
			for (String beanName : context.getBeanNamesForAnnotation(annotation)) {
				Object value = AnnotationUtils.getValue(context.findAnnotationOnBean(beanName, annotation));
				if (name.equals(value == null || "".equals(value) ? beanName : value)) {
					Object bean = context.getBean(beanName);
					if (!type.isInstance(bean)) {
						throw new PortalException("The bean " + beanName + " is not a " + type.getSimpleName());
					}
					return (T) bean;
				}
			}
		}
		throw new PortalException("No bean annotated @" + annotation.getSimpleName() + "(\"" + name + "\")");
	}

	IService service(String name) {
		return bean(IxmeviaService.class, name, IService.class);
	}

	IContainerExpander expander(String name) {
		return bean(IxmeviaExpander.class, name, IContainerExpander.class);
	}

	/** The content manager over the SQL connection of that name (made by the @IxmeviaContentManagerFactory beans). */
	synchronized IContentManager contentManager(String connection) {
		if (contentManagers == null) {
			contentManagers = new ContentManagers(context, context.getBean(ConfigurableConnectionManager.class));
		}
		return contentManagers.get(connection);
	}

	/** The project version; the latest one for a null version. */
	synchronized ProjectDefinition definition(String name, Version version) {
		TreeMap<Version, ProjectDefinition> versions = projects().get(name);
		if (versions == null) {
			throw new PortalException("Unknown project: " + name);
		}
		ProjectDefinition definition = version == null ? versions.lastEntry().getValue() : versions.get(version);
		if (definition == null) {
			throw new PortalException("Unknown version " + version + " of the project " + name);
		}
		return definition;
	}

	@Override
	public synchronized List<String> getProjectNames() {
		return new ArrayList<String>(projects().keySet());
	}

	@Override
	public synchronized List<Version> getVersions(String projectName) {
		TreeMap<Version, ProjectDefinition> versions = projects().get(projectName);
		if (versions == null) {
			throw new PortalException("Unknown project: " + projectName);
		}
		return new ArrayList<Version>(versions.keySet());
	}

	@Override
	public ProjectDetails getProjectDetails(ApplicationID applicationId) {
		return definition(applicationId.getName(), applicationId.getVersion()).getDetails();
	}

	/** Reads the files of the project's versions again; SysException for an unknown project. */
	@Override
	public synchronized void reloadProject(String projectName) {
		TreeMap<Version, ProjectDefinition> versions = projects().remove(projectName);
		if (versions == null) {
			throw new SysException("Unknown project: " + projectName);
		}
		for (ProjectDefinition old : versions.values()) {
			add(folders.get(old.file).read(old.file), folders.get(old.file));
		}
		collectUIs();
	}

	@Override
	public synchronized void reloadProjects() {
		projects = null;
		projects();
	}

	@Override
	public synchronized List<String> getAvailableIxmeviaUIs() {
		projects();
		return new ArrayList<String>(uis.keySet());
	}

	@Override
	public synchronized IIxmeviaUI getIxmeviaUI(String name) {
		projects();
		IIxmeviaUI ui = uis.get(name);
		if (ui == null) {
			throw new PortalException("Unknown user interface: " + name);
		}
		return ui;
	}

	/**
	 * Starts a session of the reference's flow (default: the project's first exposed flow) and adds it to the
	 * sessions map. The user is the logged-in one (with the project's roles when the project names them), else the
	 * project user userId names, else nobody. Unset language, UI and theme are the project's first ones.
	 */
	public IxmeviaSession startSession(IProjectReference reference, String userId) {
		ProjectDefinition definition = loaded(reference.getProjectName(),
				reference.getVersion() == null ? null : Version.valueOf(reference.getVersion()));
		FlowDefinition flow = reference.getFlow() == null ? null : definition.flows.get(reference.getFlow());
		for (FlowDefinition f : reference.getFlow() == null ? definition.flows.values() : Collections.<FlowDefinition>emptyList()) {
			if (flow == null && f.isExposed()) {
				flow = f;
			}
		}
		if (flow == null) {
			throw new PortalException("The project " + definition.getApplication().getId() + " has no flow " + reference.getFlow());
		}
		if (!flow.isExposed() && !reference.hasPrivateAccess()) {
			throw new PortalException("The flow " + flow.getName() + " is not exposed");
		}
		IUserData user = user(definition, userId);
		if (user == null && userId != null) {
			throw new PortalException("The project " + definition.getApplication().getId() + " has no user " + userId);
		}
		IxmeviaSession session = newSession(sessions, definition, null, null, user);
		if (reference.getLanguageCode() != null) {
			session.setLanguage(reference.getLanguageCode());
		}
		String ui = reference.getIxmeviaUI() != null ? reference.getIxmeviaUI()
				: !definition.uis.isEmpty() ? definition.uis.keySet().iterator().next() : null;
		if (ui == null) {
			throw new PortalException("The project " + definition.getApplication().getId() + " names no user interface");
		}
		session.setIxmeviaUI(ui);
		List<String> themes = session.getIxmeviaUI().getThemes();
		session.setTheme(reference.getTheme() != null ? reference.getTheme() : themes.isEmpty() ? "" : themes.get(0));
		session.setChannel(reference.getChannel());
		sessions.addSession(session);
		session.start(flow);
		LOG.info("Started session {} of {} with flow {}", session.getSessionId(), definition.getApplication().getId(), flow.getName());
		return session;
	}

	/** Starts the flow in a child session of the parent, opened from its page, with the parent's user and settings. */
	IxmeviaSession startChild(IxmeviaSession parent, String pageName, String name, FlowDefinition flow) {
		IxmeviaSession child = newSession(sessions, parent.getDefinition(), null, name, parent.getUser());
		child.setLanguage(parent.getCurrentLanguage().getCode());
		child.setIxmeviaUI(parent.getIxmeviaUI().getName());
		child.setTheme(parent.getTheme());
		sessions.addChildSession(parent.getSessionId(), pageName, child);
		child.start(flow);
		return child;
	}

	@Override
	public IIxmeviaSession restoreSession(IIxmeviaSessionsMap sessionsMap, ApplicationID applicationId, String stateXml,
			String sessionId, PortalMessageBus messageBus) {
		ProjectDefinition definition = loaded(applicationId.getName(), applicationId.getVersion());
		IXmlNode state = new XmlDOMParser().parse(stateXml);
		IxmeviaSession session = newSession(sessionsMap, definition, sessionId, null, user(definition, state.getAttributeSafe("user")));
		if (sessionsMap.hasSession(session.getSessionId())) {
			sessionsMap.updateSession(session);
		} else {
			sessionsMap.addSession(session);
		}
		if (state.getAttributeSafe("ui") == null && !definition.uis.isEmpty()) {
			session.setIxmeviaUI(definition.uis.keySet().iterator().next());
		}
		session.restore(state);
		return session;
	}

	private ProjectDefinition loaded(String name, Version version) {
		ProjectDefinition definition = definition(name, version);
		if (!definition.isLoaded()) {
			throw new PortalException("The project " + definition.getApplication().getId() + " did not load; see its report");
		}
		return definition;
	}

	private IxmeviaSession newSession(IIxmeviaSessionsMap sessionsMap, ProjectDefinition definition, String sessionId, String name,
			IUserData user) {
		return new IxmeviaSession(this, sessionsMap, definition, sessionId != null ? sessionId : UUID.randomUUID().toString(), name, user,
				user != null ? user : ANONYMOUS);
	}

	/** The logged-in user (with the project's roles for a project user), else the project user of that id, else null. */
	private IUserData user(ProjectDefinition definition, String userId) {
		IUserData loggedIn = authorisation == null ? null : authorisation.getUserData();
		if (loggedIn != null) {
			IUserData projectUser = definition.users.get(loggedIn.getUserId());
			return projectUser != null ? projectUser : loggedIn;
		}
		return userId == null ? null : definition.users.get(userId);
	}
}
