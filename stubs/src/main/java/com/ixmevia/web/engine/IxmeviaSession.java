/*
 * Part of the stand-in for the host platform's engine: the host is not in this repository.
 */
package com.ixmevia.web.engine;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.ixmevia.interactions.composer.IButton;
import com.ixmevia.interactions.composer.ICompositeElement;
import com.ixmevia.interactions.composer.IElement;
import com.ixmevia.interactions.composer.IField;
import com.ixmevia.interactions.composer.IPage;
import com.ixmevia.interactions.composer.RuntimeKey;
import com.ixmevia.interactions.composer.ElementType;
import com.ixmevia.interactions.composer.exception.UnknownKeyException;
import com.ixmevia.interactions.composer.model.Asset;
import com.ixmevia.interactions.composer.model.Button;
import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.composer.model.Element;
import com.ixmevia.interactions.composer.model.FailedElement;
import com.ixmevia.interactions.composer.model.Field;
import com.ixmevia.interactions.composer.model.Page;
import com.ixmevia.interactions.composer.model.PresentationStyle;
import com.ixmevia.interactions.composer.model.TextItem;
import com.ixmevia.interactions.composer.model.TextNode;
import com.ixmevia.interactions.composer.model.definition.ContainerDefinition;
import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.GUID;
import com.ixmevia.interactions.foundation.IPrimitiveValue;
import com.ixmevia.interactions.foundation.IValue;
import com.ixmevia.interactions.foundation.IValueFormatter;
import com.ixmevia.interactions.foundation.convert.Converter;
import com.ixmevia.interactions.foundation.exception.InvalidStateException;
import com.ixmevia.interactions.foundation.text.ILanguage;
import com.ixmevia.interactions.foundation.text.MultilingualText;
import com.ixmevia.interactions.foundation.types.ListValue;
import com.ixmevia.interactions.foundation.types.StringValue;
import com.ixmevia.interactions.foundation.xml.parsing.IXmlNode;
import com.ixmevia.interactions.foundation.xml.parsing.XmlDOMParser;
import com.ixmevia.interactions.foundation.xml.writer.XmlWriter;
import com.ixmevia.interactions.framework.handler.profile.XmlResult;
import com.ixmevia.interactions.metamodel.IAttributeDefinition;
import com.ixmevia.interactions.metamodel.IDocumentReferenceDefinition;
import com.ixmevia.interactions.portal.IActionHandler;
import com.ixmevia.interactions.portal.IActionResult;
import com.ixmevia.interactions.portal.IContentManager;
import com.ixmevia.interactions.portal.IContentMetadata;
import com.ixmevia.interactions.portal.IPortalSession;
import com.ixmevia.interactions.portal.IServiceResult;
import com.ixmevia.interactions.portal.PortalException;
import com.ixmevia.interactions.portal.content.CustomContentProperties;
import com.ixmevia.interactions.portal.impl.PortalSession;
import com.ixmevia.interactions.portal.impl.TypedParameters;
import com.ixmevia.interactions.profile.IEntityInstance;
import com.ixmevia.interactions.profile.IProfile;
import com.ixmevia.interactions.profile.exception.UnknownInstanceException;
import com.ixmevia.interactions.profile.model.Domain;
import com.ixmevia.interactions.project.IUserData;
import com.ixmevia.web.IIxmeviaSession;
import com.ixmevia.web.ISessionMonitor;
import com.ixmevia.web.ProjectDetails;
import com.ixmevia.web.sessionmanager.IIxmeviaSessionsMap;
import com.ixmevia.web.ui.IIxmeviaUI;
import com.ixmevia.web.util.VoidActionResult;

/**
 * A session running a flow of a project: service steps call the @IxmeviaService beans, a page step stops the flow
 * and is composed (containers with an expander by the @IxmeviaExpander beans). {@link #submit} takes a form post
 * of the page. The session is its own monitor: the state XML is the session's settings, its profile
 * ({@link ProfileXml}) and the current page.
 */
public class IxmeviaSession implements IIxmeviaSession, ISessionMonitor {

	/** The action handler name of the profile export ("downloadprofile") and import ("uploadprofile"). */
	public static final String PROFILE_ACTIONS = "ProfileEditorActionHandler";

	private static final Logger LOG = LoggerFactory.getLogger(IxmeviaSession.class);
	private static final int MAX_STEPS = 1000;

	private final IxmeviaEngine engine;
	private final IIxmeviaSessionsMap sessions;
	private final ProjectDefinition definition;
	private final String sessionId;
	private final String name;
	private final IUserData user;
	private final PortalSession portalSession;
	private final Date startTime = new Date();
	private IIxmeviaUI ui;
	private String theme = "";
	private String channel;
	private FlowDefinition flow;
	private FlowDefinition.Step step;
	private Page page;
	private final Map<RuntimeKey, String> bindings = new LinkedHashMap<RuntimeKey, String>();
	private final Map<RuntimeKey, FlowDefinition.Item> buttons = new LinkedHashMap<RuntimeKey, FlowDefinition.Item>();
	/** The elements of document fields: "upload", "roles" or "delete" with the attribute. */
	private final Map<RuntimeKey, String[]> documents = new LinkedHashMap<RuntimeKey, String[]>();
	private final List<String> messages = new ArrayList<String>();
	private boolean closed;

	IxmeviaSession(IxmeviaEngine engine, IIxmeviaSessionsMap sessions, ProjectDefinition definition, String sessionId,
			String name, IUserData user, IUserData activeUser) {
		this.engine = engine;
		this.sessions = sessions;
		this.definition = definition;
		this.sessionId = sessionId;
		this.name = name;
		this.user = user;
		this.portalSession = new PortalSession(definition.getApplication(), activeUser, null);
	}

	/** Runs the flow from its first step. */
	public synchronized void start(FlowDefinition startFlow) {
		run(startFlow, startFlow.steps.isEmpty() ? null : startFlow.steps.get(0));
	}

	/** Runs service steps from the step on until a page step (composed) or the end of the flow. */
	private void run(FlowDefinition runFlow, FlowDefinition.Step from) {
		FlowDefinition.Step previous = step;
		flow = runFlow;
		FlowDefinition.Step current = from;
		for (int count = 0; current != null; count++) {
			step = current;
			if (count > MAX_STEPS) {
				fail("The flow " + runFlow.getName() + " ran " + MAX_STEPS + " steps without reaching a page");
				return;
			}
			if (current.isPage()) {
				if (current != previous) {
					for (String attribute : portalSession.getPageScope().getAttributeNames()) {
						portalSession.getPageScope().clearAttribute(attribute);
					}
				}
				compose();
				return;
			}
			String event;
			try {
				event = callService(current);
			} catch (Exception e) {
				LOG.warn("Service step " + current.name + " of session " + sessionId + " failed", e);
				fail("The service step " + current.name + " failed: " + e.getMessage());
				return;
			}
			current = runFlow.next(current, event);
		}
		step = null;
		page = null;
		portalSession.clearCallbacks();
	}

	private String callService(FlowDefinition.Step service) throws Exception {
		TypedParameters parameters = portalSession.newParameters();
		for (Map.Entry<String, List<String>> p : service.parameters.entrySet()) {
			parameters.add(p.getKey(), p.getValue().toArray(new String[0]));
		}
		IServiceResult result = engine.service(service.service).handle(portalSession.createServiceContext(service.name, parameters));
		String event = result == null ? null : result.getEvent();
		LOG.info("Session {}: service step {} ({}) gave event {}", sessionId, service.name, service.service, event);
		return event;
	}

	/** Shows an error page. */
	private void fail(String message) {
		portalSession.clearCallbacks();
		page = new Page("error");
		page.setDisplayText(new MultilingualText("Error"));
		page.addElement(new Asset("error", "message", new MultilingualText(message)));
	}

	/** Composes the current page step. */
	private void compose() {
		portalSession.clearCallbacks();
		bindings.clear();
		buttons.clear();
		documents.clear();
		Page composed = new Page(step.name);
		composed.setDisplayText(step.title);
		if (!messages.isEmpty()) {
			Container box = composed.addElement(new Container("messages"));
			for (String message : messages) {
				box.addElement(new Asset("message", "message", new MultilingualText(message)));
			}
			messages.clear();
		}
		page = composed;
		addItems(composed, step.items);
	}

	private void addItems(Container parent, List<FlowDefinition.Item> items) {
		for (FlowDefinition.Item item : items) {
			switch (item.kind) {
			case TEXT:
				TextItem text = new TextItem(item.name);
				for (ILanguage language : definition.languages) {
					text.addNode(new TextNode(item.text.getValue(language.getCode(), definition.languages.get(0).getCode())), language);
				}
				parent.addElement(text);
				break;
			case FIELD:
				parent.addElement(connection(item.attribute) != null ? document(item) : field(item));
				break;
			case BUTTON:
				Button button = new Button(item.name, item.text);
				button.setEventName(item.event);
				button.setAction(item.flow);
				buttons.put(button.getRuntimeKey(), item);
				parent.addElement(button);
				break;
			case CONTAINER:
				parent.addElement(item.expander == null ? group(item) : expand(item));
				break;
			case SESSION:
				IIxmeviaSession child = null;
				for (IIxmeviaSession s : sessions.getChildSessions(sessionId, step.name)) {
					child = item.name.equals(s.getName()) ? s : child;
				}
				if (child == null) {
					child = engine.startChild(this, step.name, item.name, definition.flows.get(item.flow));
				}
				parent.addElement(new Asset(item.name, "link", new MultilingualText(child.getIxmeviaUI().getUrl(child.getSessionId()))));
				break;
			default:
				break;
			}
		}
	}

	private Field field(FlowDefinition.Item item) {
		String[] path = item.attribute.split("\\.");
		IAttributeDefinition attribute = portalSession.getModule().getMetaModel().getEntityDefinition(path[0]).getAttribute(path[1]);
		Field field = new Field(item.attribute, attribute.getDataType(), attribute.isMultiValue(), item.text, item.explain);
		try {
			field.setValue(getProfile().getActiveInstance(path[0]).getValue(path[1]));
		} catch (UnknownInstanceException e) {
			// no instance yet: the field has no value
		}
		field.setReadonly(item.readonly);
		field.setRefresh(item.refresh);
		if (attribute.getDomain() != null) {
			field.setDomain(new Domain(attribute.getDomain()));
		}
		bindings.put(field.getRuntimeKey(), item.attribute);
		return field;
	}

	/**
	 * A field of a document attribute (its value the document's id): a group with the document's download link, its
	 * roles field and delete button, and a file field that uploads a document (when the attribute is empty) or new
	 * content; all with the session's active user. A refusal shows as a message in the group.
	 */
	private Container document(FlowDefinition.Item item) {
		Container box = new Container(item.attribute);
		box.setDisplayText(item.text);
		GUID id = documentId(item.attribute);
		if (id != null) {
			try {
				IContentManager manager = engine.contentManager(connection(item.attribute));
				IContentMetadata metadata = manager.readMetadata(id, activeUser(), true);
				box.addElement(new Asset(metadata.getName() + " (" + metadata.getContentType() + ")", "link",
						new MultilingualText("session/" + sessionId + "/document?attribute=" + item.attribute)));
				if (!item.readonly) {
					Field roles = box.addElement(new Field("roles", DataType.STRING, false, new MultilingualText("Roles"),
							new MultilingualText("comma-separated; none: everyone")));
					roles.setValue(new StringValue(String.join(",", manager.readRoles(id, activeUser()))));
					documents.put(roles.getRuntimeKey(), new String[] { "roles", item.attribute });
					Button delete = box.addElement(new Button("delete", new MultilingualText("Delete")));
					documents.put(delete.getRuntimeKey(), new String[] { "delete", item.attribute });
				}
			} catch (PortalException e) {
				box.addElement(new Asset("message", "message", new MultilingualText(e.getMessage())));
			}
		}
		if (!item.readonly) {
			Field upload = box.addElement(new Field("upload", DataType.BINARY, false, new MultilingualText(id == null ? "Upload" : "New content"), null));
			documents.put(upload.getRuntimeKey(), new String[] { "upload", item.attribute });
		}
		return box;
	}

	/** The connection of the attribute's document reference; null when it is no document reference. */
	private String connection(String attribute) {
		String[] path = attribute.split("\\.");
		Object reference = portalSession.getModule().getMetaModel().getEntityDefinition(path[0]).getAttribute(path[1]).getReferenceDefinition();
		return reference instanceof IDocumentReferenceDefinition ? ((IDocumentReferenceDefinition) reference).getConnection() : null;
	}

	/** The document id the attribute holds, or null. */
	private GUID documentId(String attribute) {
		String[] path = attribute.split("\\.");
		try {
			IValue value = getProfile().getActiveInstance(path[0]).getValue(path[1]);
			return value == null || value.isUnknown() ? null : GUID.valueOf(value.stringValue());
		} catch (UnknownInstanceException e) {
			return null;
		}
	}

	private IUserData activeUser() {
		return portalSession.getSessionScope().getActiveUser();
	}

	/**
	 * An uploaded file, a changed roles text, or the delete button of a document field: actionAndAttribute holds the
	 * action kind ("upload", "roles" or "delete") and the attribute name.
	 */
	private void documentAction(String[] actionAndAttribute, String[] roles, Part file) {
		IContentManager manager = engine.contentManager(connection(actionAndAttribute[1]));
		GUID id = documentId(actionAndAttribute[1]);
		if ("upload".equals(actionAndAttribute[0]) && file != null && file.getSubmittedFileName() != null && !file.getSubmittedFileName().isEmpty()) {
			String type = file.getContentType() != null ? file.getContentType() : "application/octet-stream";
			try (InputStream in = file.getInputStream()) {
				if (id == null) {
					write(actionAndAttribute[1], new StringValue(manager.create(in, file.getSubmittedFileName(), type, null, new CustomContentProperties(),
							activeUser(), null).getValue()));
				} else {
					manager.update(id, in, file.getSubmittedFileName(), type, activeUser());
				}
			} catch (IOException e) {
				throw new PortalException("Cannot read the upload " + file.getSubmittedFileName(), e);
			}
		} else if ("roles".equals(actionAndAttribute[0]) && id != null) {
			List<String> names = new ArrayList<String>();
			for (String role : roles == null || roles.length == 0 ? new String[0] : roles[0].split(",")) {
				if (!role.trim().isEmpty()) {
					names.add(role.trim());
				}
			}
			if (!names.equals(Arrays.asList(manager.readRoles(id, activeUser())))) {
				manager.update(id, names.toArray(new String[0]), activeUser());
			}
		} else if ("delete".equals(actionAndAttribute[0]) && id != null) {
			manager.delete(id, activeUser(), true);
			write(actionAndAttribute[1], Converter.unknownFor(DataType.STRING));
		}
	}

	/**
	 * Writes the document the attribute holds (name and type from its metadata, the content by readBytes), read with
	 * the session's active user.
	 */
	synchronized void download(String attribute, HttpServletResponse response) throws IOException {
		GUID id = documentId(attribute);
		String connection = connection(attribute);
		if (id == null || connection == null) {
			throw new PortalException("The attribute " + attribute + " holds no document");
		}
		IContentManager manager = engine.contentManager(connection);
		IContentMetadata metadata = manager.readMetadata(id, activeUser(), true);
		response.setContentType(metadata.getContentType());
		response.setHeader("Content-Disposition", "attachment; filename=\"" + metadata.getName() + "\"");
		OutputStream out = response.getOutputStream();
		byte[] buffer = new byte[8192];
		long position = 0;
		for (int n; (n = manager.readBytes(id, position, buffer, 0, buffer.length, activeUser())) > 0; position += n) {
			out.write(buffer, 0, n);
		}
	}

	private Container group(FlowDefinition.Item item) {
		Container container = new Container(item.name);
		container.setDisplayText(item.text);
		for (String style : item.styles) {
			container.addPresentationStyle(PresentationStyle.valueOf(style));
		}
		addItems(container, item.items);
		return container;
	}

	private Container expand(FlowDefinition.Item item) {
		Container container = new Container(item.name);
		container.setDisplayText(item.text);
		for (String style : item.styles) {
			container.addPresentationStyle(PresentationStyle.valueOf(style));
		}
		TypedParameters parameters = portalSession.newParameters();
		Map<String, String> first = new LinkedHashMap<String, String>();
		for (Map.Entry<String, List<String>> p : item.parameters.entrySet()) {
			parameters.add(p.getKey(), p.getValue().toArray(new String[0]));
			first.put(p.getKey(), p.getValue().get(0));
		}
		try {
			Container result = engine.expander(item.expander).expand(container, new ContainerDefinition(item.name, item.expander, first),
					portalSession.createContainerContext(item.name, parameters));
			return result != null ? result : container;
		} catch (Exception e) {
			LOG.warn("Container " + item.name + " (" + item.expander + ") of session " + sessionId + " failed", e);
			return new FailedElement(e, item.name, ElementType.CONTAINER);
		}
	}

	/**
	 * A form post of the current page: the values of the fields listed in "_fields" (by runtime key) are set on the
	 * fields and written into the profile for fields bound to an attribute; callbacks run for changed fields, then
	 * for the element "_action" names. A button of the page definition then runs its flow, or continues the flow
	 * with its event (as does another button with an event name); otherwise the page is composed again.
	 */
	public synchronized void submit(Map<String, String[]> parameters) {
		submit(parameters, Collections.<String, Part>emptyMap());
	}

	/** A form post with uploaded files by their field's key: a document field's parts act on its document. */
	public synchronized void submit(Map<String, String[]> parameters, Map<String, Part> files) {
		if (closed || page == null || step == null || !step.isPage()) {
			return;
		}
		Page posted = page;
		IValueFormatter formatter = getCurrentLanguage().getDefaultFormatter();
		List<Field> changed = new ArrayList<Field>();
		String[] fields = parameters.get("_fields");
		for (String key : fields == null ? new String[0] : fields) {
			Element element = find(posted, key);
			if (!(element instanceof Field) || element.isReadonly()) {
				continue;
			}
			Field field = (Field) element;
			try {
				if (documents.containsKey(field.getRuntimeKey())) {
					documentAction(documents.get(field.getRuntimeKey()), parameters.get(key), files.get(key));
					continue;
				}
				IValue value = parse(field, parameters.get(key), formatter);
				if (field.getValue() == null ? !value.isUnknown() : !field.getValue().equals(value)) {
					changed.add(field);
				}
				field.setValue(value);
				String binding = bindings.get(field.getRuntimeKey());
				if (binding != null) {
					write(binding, value);
				}
			} catch (RuntimeException e) {
				String question = field.getQuestionText() == null ? null : field.getQuestionText().getValue(getCurrentLanguage().getCode());
				messages.add((question != null ? question : field.getName()) + ": " + e.getMessage());
			}
		}
		if (!messages.isEmpty()) {
			compose();
			return;
		}
		try {
			for (Field field : changed) {
				portalSession.fireCallbacks(field);
			}
			String[] action = parameters.get("_action");
			Element pressed = action == null ? null : find(posted, action[0]);
			if (pressed != null && documents.containsKey(pressed.getRuntimeKey())) {
				documentAction(documents.get(pressed.getRuntimeKey()), null, null);
			} else if (pressed != null) {
				portalSession.fireCallbacks(pressed);
				FlowDefinition.Item item = buttons.get(pressed.getRuntimeKey());
				if (item != null && item.flow != null) {
					start(definition.flows.get(item.flow));
					return;
				}
				String event = item != null ? item.event : pressed instanceof IButton ? ((IButton) pressed).getEventName() : null;
				if (item != null || event != null) {
					run(flow, flow.next(step, event));
					return;
				}
			}
		} catch (Exception e) {
			LOG.warn("Submit of session " + sessionId + " failed", e);
			messages.add(e.getClass().getSimpleName() + ": " + e.getMessage());
		}
		compose();
	}

	private static Element find(Page in, String key) {
		try {
			return in.getElement(new RuntimeKey(key));
		} catch (UnknownKeyException e) {
			return null;
		}
	}

	/** The posted texts as the field's value: blank is unknown; a multi-valued text field has one value per line. */
	private static IValue parse(Field field, String[] posted, IValueFormatter formatter) {
		DataType type = field.getDataType();
		List<String> texts = new ArrayList<String>();
		if (posted != null) {
			for (String text : field.isMultiValue() && field.getDomain() == null && posted.length == 1 ? posted[0].split("\r?\n") : posted) {
				if (!text.trim().isEmpty()) {
					texts.add(type == DataType.STRING ? text : text.trim());
				}
			}
		}
		if (!field.isMultiValue()) {
			return texts.isEmpty() ? Converter.unknownFor(type) : formatter.parse(texts.get(0), type);
		}
		List<IPrimitiveValue> values = new ArrayList<IPrimitiveValue>();
		for (String text : texts) {
			values.add(formatter.parse(text, type));
		}
		return values.isEmpty() ? ListValue.unknownFor(type) : new ListValue(type, values.toArray(new IPrimitiveValue[0]));
	}

	/** Writes into the active instance of the entity (a new one when there is none). */
	private void write(String attribute, IValue value) {
		String[] path = attribute.split("\\.");
		IEntityInstance instance;
		try {
			instance = getProfile().getActiveInstance(path[0]);
		} catch (UnknownInstanceException e) {
			instance = getProfile().createInstance(path[0]);
		}
		if (value.isUnknown()) {
			instance.clearValue(path[1]);
		} else {
			instance.setValue(path[1], value);
		}
	}

	/** Takes over the language, UI, theme, flow position and profile of a state XML. */
	synchronized void restore(IXmlNode state) {
		ProfileXml.read(getProfile(), state.getChildSafe("profile"), false);
		if (state.getAttributeSafe("language") != null) {
			setLanguage(state.getAttributeSafe("language"));
		}
		if (state.getAttributeSafe("ui") != null) {
			setIxmeviaUI(state.getAttributeSafe("ui"));
		}
		theme = state.getAttributeSafe("theme") != null ? state.getAttributeSafe("theme") : theme;
		channel = state.getAttributeSafe("channel");
		flow = definition.flows.get(String.valueOf(state.getAttributeSafe("flow")));
		step = flow == null ? null : flow.getStep(String.valueOf(state.getAttributeSafe("step")));
		if (step != null && step.isPage()) {
			compose();
		}
	}

	public synchronized boolean isClosed() {
		return closed;
	}

	void setChannel(String channel) {
		this.channel = channel;
	}

	IUserData getUser() {
		return user;
	}

	ProjectDefinition getDefinition() {
		return definition;
	}

	@Override
	public String getSessionId() {
		return sessionId;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Date getStartTime() {
		return new Date(startTime.getTime());
	}

	@Override
	public ProjectDetails getProjectDetails() {
		return definition.getDetails();
	}

	@Override
	public IPortalSession getPortalSession() {
		return portalSession;
	}

	IProfile getProfile() {
		return portalSession.getProfile();
	}

	@Override
	public ISessionMonitor getMonitor() {
		return this;
	}

	@Override
	public synchronized IIxmeviaUI getIxmeviaUI() {
		return ui;
	}

	@Override
	public synchronized void setIxmeviaUI(String uiName) {
		ui = engine.getIxmeviaUI(uiName);
	}

	@Override
	public synchronized String getTheme() {
		return theme;
	}

	@Override
	public synchronized void setTheme(String theme) {
		this.theme = theme == null ? "" : theme;
	}

	@Override
	public ILanguage getCurrentLanguage() {
		return portalSession.getCurrentLanguage();
	}

	@Override
	public void setLanguage(String languageCode) {
		portalSession.setCurrentLanguage(languageCode);
	}

	@Override
	public IUserData getCurrentUser() {
		return user;
	}

	@Override
	public synchronized IPage getCurrentPage() {
		return page;
	}

	@Override
	public synchronized void recompose() {
		if (step != null && step.isPage()) {
			compose();
		}
	}

	@Override
	public IActionResult executeInlineAction(IActionHandler handler, Map<String, Object> parameters) {
		return portalSession.executeInlineAction(handler, parameters);
	}

	/**
	 * The profile actions of {@value #PROFILE_ACTIONS}: "downloadprofile" gives the profile XML as XmlResult (only the
	 * user's values when "source-values" is "false"); "uploadprofile" reads "profile-xml" into the profile (after
	 * deleting the created instances when "delete-all-instances" is "true").
	 */
	@Override
	public synchronized Object executeAction(String actionName, Map<String, String> parameters) {
		Map<String, String> p = parameters == null ? Collections.<String, String>emptyMap() : parameters;
		if (!PROFILE_ACTIONS.equals(actionName)) {
			throw new PortalException("Unknown action handler: " + actionName);
		}
		try {
			if ("downloadprofile".equals(p.get("action"))) {
				return new XmlResult(new XmlDOMParser().parse(ProfileXml.toXml(getProfile(), "false".equalsIgnoreCase(p.get("source-values")), false)));
			} else if ("uploadprofile".equals(p.get("action"))) {
				if (p.get("profile-xml") == null) {
					throw new PortalException("uploadprofile needs the parameter profile-xml");
				}
				ProfileXml.read(getProfile(), new XmlDOMParser().parse(p.get("profile-xml")), "true".equalsIgnoreCase(p.get("delete-all-instances")));
				return VoidActionResult.INSTANCE;
			}
		} catch (PortalException e) {
			throw e;
		} catch (RuntimeException e) {
			throw new PortalException(actionName + " " + p.get("action") + " failed: " + e.getMessage(), e);
		}
		throw new PortalException(actionName + " knows no action " + p.get("action"));
	}

	@Override
	public synchronized void close() {
		closed = true;
		portalSession.clearCallbacks();
	}

	@Override
	public synchronized String getCurrentState() {
		if (closed) {
			throw new InvalidStateException("The session " + sessionId + " is closed: it has no state");
		}
		StringWriter out = new StringWriter();
		try {
			XmlWriter w = new XmlWriter(out, true);
			w.writeTagStart("session");
			w.writeAttribute("id", sessionId);
			w.writeAttribute("name", name);
			w.writeAttribute("project", definition.getApplication().getId().getName());
			w.writeAttribute("version", definition.getApplication().getId().getVersion().getString());
			w.writeAttribute("flow", flow == null ? null : flow.getName());
			w.writeAttribute("step", step == null ? null : step.name);
			w.writeAttribute("language", getCurrentLanguage().getCode());
			w.writeAttribute("ui", ui == null ? null : ui.getName());
			w.writeAttribute("theme", theme);
			w.writeAttribute("channel", channel);
			w.writeAttribute("user", user == null ? null : user.getUserId());
			w.writeAttribute("closed", closed);
			ProfileXml.write(getProfile(), w, false);
			if (page != null) {
				writeElement(w, page);
			}
			w.writeTagEnd();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toString();
	}

	private void writeElement(XmlWriter w, IElement element) throws IOException {
		String tag = element instanceof IPage ? "page" : element instanceof IField ? "field" : element instanceof IButton ? "button"
				: element instanceof TextItem ? "text" : element instanceof Asset ? "asset" : element instanceof ICompositeElement ? "container" : "element";
		w.writeTagStart(tag);
		w.writeAttribute("name", element.getName());
		w.writeAttribute("key", element.getRuntimeKey() == null ? null : element.getRuntimeKey().getKeyString());
		if (element instanceof IField) {
			IValue value = ((IField) element).getValue();
			w.writeAttribute("type", ((IField) element).getDataType().getName());
			w.writeAttribute("value", value == null ? null : value.stringValue());
			w.writeAttribute("readonly", element.isReadonly());
		} else if (element instanceof IButton) {
			w.writeAttribute("event", ((IButton) element).getEventName());
		} else if (element instanceof TextItem) {
			StringBuilder text = new StringBuilder();
			for (Object node : ((TextItem) element).getNodes(getCurrentLanguage().getCode())) {
				text.append(node);
			}
			w.writeValue(text.toString());
		} else if (element instanceof Asset && ((Asset) element).getText() != null) {
			w.writeValue(((Asset) element).getText().getValue(getCurrentLanguage().getCode()));
		} else if (element instanceof ICompositeElement) {
			for (IElement child : ((ICompositeElement) element).getElements()) {
				writeElement(w, child);
			}
		}
		w.writeTagEnd();
	}

	@Override
	public String getXmlStateView() {
		return getCurrentState();
	}

	@Override
	public String getXmlProfileView() {
		return ProfileXml.toXml(getProfile(), false, true);
	}

	@Override
	public String getXmlGraphView() {
		return definition.getApplication().getMonitor().getXmlGraphView();
	}

	@Override
	public String toString() {
		return sessionId + " " + definition.getApplication().getId() + (name == null ? "" : " " + name);
	}
}
