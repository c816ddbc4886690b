/*
 * Part of the stand-in for the host platform's engine: the host is not in this repository.
 */
package com.ixmevia.web.engine;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.IPrimitiveValue;
import com.ixmevia.interactions.foundation.Version;
import com.ixmevia.interactions.foundation.report.Category;
import com.ixmevia.interactions.foundation.report.InitializationReport;
import com.ixmevia.interactions.foundation.report.Severity;
import com.ixmevia.interactions.foundation.report.UntypedErrorCode;
import com.ixmevia.interactions.foundation.text.ILanguage;
import com.ixmevia.interactions.foundation.text.MultilingualText;
import com.ixmevia.interactions.foundation.types.AbstractValue;
import com.ixmevia.interactions.foundation.xml.parsing.IXmlNode;
import com.ixmevia.interactions.foundation.xml.parsing.XmlDOMParser;
import com.ixmevia.interactions.metamodel.AttributeReference;
import com.ixmevia.interactions.metamodel.Channel;
import com.ixmevia.interactions.metamodel.EntityReference;
import com.ixmevia.interactions.metamodel.IEntityDefinition;
import com.ixmevia.interactions.metamodel.impl.AggregateDefinition;
import com.ixmevia.interactions.metamodel.impl.AttributeDefinition;
import com.ixmevia.interactions.metamodel.impl.DomainDefinition;
import com.ixmevia.interactions.metamodel.impl.EntityDefinition;
import com.ixmevia.interactions.metamodel.impl.InstanceDefinition;
import com.ixmevia.interactions.metamodel.impl.MetaModel;
import com.ixmevia.interactions.metamodel.impl.MetadataDefinition;
import com.ixmevia.interactions.metamodel.impl.ReferenceDefinition;
import com.ixmevia.interactions.portal.ApplicationID;
import com.ixmevia.interactions.portal.impl.Application;
import com.ixmevia.interactions.portal.impl.PatternMask;
import com.ixmevia.interactions.process.IProcessDefinition;
import com.ixmevia.interactions.project.impl.Language;
import com.ixmevia.interactions.project.impl.Project;
import com.ixmevia.interactions.project.impl.ValueFormatter;
import com.ixmevia.interactions.rule.impl.ExpressionParser;
import com.ixmevia.web.security.UserData;

/**
 * Reads one project version from an XML file of this form (the project is known as "&lt;prefix&gt;-&lt;name&gt;";
 * multilingual texts are either the element's text / the named attribute, or &lt;t lang="code"&gt; children):
 *
 * <pre>
 * &lt;project name="demo" version="1.0.0" label="display form of the version (default: the version)"&gt;
 *   &lt;language code="en-GB" name="English"/&gt;                 the first is the default
 *   &lt;ui name="html"&gt;&lt;theme name="light"/&gt;&lt;theme name="dark"&gt;css&lt;/theme&gt;&lt;/ui&gt;
 *   &lt;channel name="web"/&gt;
 *   &lt;user id="ann" name="Ann" roles="editor,viewer"/&gt;
 *   &lt;entity name="Person" singleton="false"&gt;
 *     &lt;attribute name="Hobbies" type="string" multi="true" domain="Reading,Sailing"/&gt;
 *     &lt;attribute name="Ref" type="integer" reference="aggregate | version | document"
 *                identifier="Person.Id" connection="docs"/&gt;    identifier for version, connection for document
 *     &lt;relation name="Address" entity="Address" multi="false" reverse-of="attribute of the target"/&gt;
 *   &lt;/entity&gt;
 *   &lt;instance entity="Country" name="NL"&gt;&lt;value attribute="Name"&gt;Netherlands&lt;/value&gt;&lt;/instance&gt;
 *   &lt;text name="Hello"&gt;...&lt;/text&gt;  &lt;button name="Open" event="open"&gt;...&lt;/button&gt;   named text items, buttons
 *   &lt;mask name="Euro" pattern="{0} EUR"/&gt;  &lt;message key="k" lang="en-GB"&gt;text&lt;/message&gt;
 *   &lt;aggregate name="PersonAggregate" roles="editor"&gt;
 *     &lt;entity name="Person" root="true" relations="Address"/&gt;
 *     &lt;metadata name="Name" type="string" multi="false" expression="Person.Name"/&gt;
 *   &lt;/aggregate&gt;
 *   &lt;webservice name="people" soap="soap configuration, leave out for REST only"/&gt;
 *   &lt;process name="Claim"/&gt;                                       a case process (the stand-in starts no tasks)
 *   &lt;flow name="Start" exposed="true"&gt;
 *     &lt;service name="Load" service="bean name (default: the step name)"&gt;
 *       &lt;parameter name="AggregateType"&gt;'Person'&lt;/parameter&gt;      repeat a name for several values
 *       &lt;on event="error" goto="step"/&gt;                         without a match: the next step
 *     &lt;/service&gt;
 *     &lt;page name="Edit" title="..."&gt;
 *       &lt;text&gt;...&lt;/text&gt;
 *       &lt;field attribute="Person.Name" question="..." explain="..." readonly="false" refresh="false"/&gt;
 *                                 a field of a document attribute: its download link, roles, delete and upload
 *       &lt;button name="save" caption="..." event="event, default: the name" flow="flow to run instead"/&gt;
 *       &lt;container name="list" expander="bean name" title="..." styles="short|wide"&gt;&lt;parameter name="p"&gt;v&lt;/parameter&gt;&lt;/container&gt;
 *       &lt;container name="group" title="..."&gt;page items&lt;/container&gt;      without expander: a group
 *       &lt;session name="child" flow="flow"/&gt;                          a child session opened from the page
 *       &lt;on event="save" goto="Show"/&gt;
 *     &lt;/page&gt;
 *   &lt;/flow&gt;
 * &lt;/project&gt;
 * </pre>
 *
 * Any problem makes the file unreadable: it then gives a definition whose report holds the fatal error.
 */
public final class ProjectReader {

	private static final Category CATEGORY = new Category("project");

	private ProjectReader() {
	}

	/** Reads the file; never throws. */
	public static ProjectDefinition read(File file, String prefix) {
		String name = prefix + "-" + file.getName().replaceFirst("\\.xml$", "");
		String version = "0.0";
		try {
			IXmlNode root = new XmlDOMParser().parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
			name = prefix + "-" + required(root, "name");
			version = Version.valueOf(required(root, "version")).getString();
			return read(file, root, new ApplicationID(name, Version.valueOf(version, attribute(root, "label", version))));
		} catch (Exception e) {
			ApplicationID id = new ApplicationID(name, Version.valueOf(version));
			InitializationReport report = report(id);
			report.addMessage(CATEGORY, new UntypedErrorCode("PROJECT_UNREADABLE", "Cannot read the project file {0}: {1}",
					new String[] { "file", "error" }), new String[] { file.getPath(), String.valueOf(e.getMessage()) }, Severity.FATAL, e);
			return new ProjectDefinition(file, new Application(id, new MetaModel(name), null), report);
		}
	}

	private static InitializationReport report(ApplicationID id) {
		return new InitializationReport(new UntypedErrorCode("INIT", "Application {0} loaded", new String[] { "application" }),
				new String[] { String.valueOf(id) });
	}

	private static ProjectDefinition read(File file, IXmlNode root, ApplicationID id) {
		List<ILanguage> languages = new ArrayList<ILanguage>();
		for (IXmlNode n : root.getChildren("language")) {
			String code = required(n, "code");
			languages.add(new Language(code, attribute(n, "name", code), Locale.forLanguageTag(code), new ValueFormatter()));
		}
		if (languages.isEmpty()) {
			throw new IllegalArgumentException("The project has no <language>");
		}
		MetaModel metaModel = new MetaModel(id.getName());
		Project project = new Project(id, languages.get(0), languages.subList(1, languages.size()).toArray(new ILanguage[0]));
		Application application = new Application(id, metaModel, project);
		ProjectDefinition definition = new ProjectDefinition(file, application, report(id));
		definition.languages.addAll(languages);

		for (IXmlNode n : root.getChildren("ui")) {
			Map<String, String> themes = new LinkedHashMap<String, String>();
			for (IXmlNode t : n.getChildren("theme")) {
				themes.put(required(t, "name"), t.getValue().trim());
			}
			definition.uis.put(required(n, "name"), themes);
		}
		for (IXmlNode n : root.getChildren("channel")) {
			definition.channels.add(new Channel(required(n, "name")));
		}
		for (IXmlNode n : root.getChildren("user")) {
			String userId = required(n, "id");
			definition.users.put(userId, new UserData(userId, list(n.getAttributeSafe("roles"))));
		}
		readEntities(root, metaModel);
		for (IXmlNode n : root.getChildren("instance")) {
			IEntityDefinition entity = metaModel.getEntityDefinition(required(n, "entity"));
			InstanceDefinition instance = new InstanceDefinition(entity, required(n, "name"));
			for (IXmlNode v : n.getChildren("value")) {
				String attribute = required(v, "attribute");
				instance.setValue(attribute, AbstractValue.parse(v.getValue(), entity.getAttribute(attribute).getDataType()));
			}
			metaModel.addInstance(instance);
		}
		for (IXmlNode n : root.getChildren("text")) {
			project.addText(required(n, "name"), text(n, null, ""));
		}
		for (IXmlNode n : root.getChildren("button")) {
			String buttonName = required(n, "name");
			project.addButton(buttonName, text(n, "caption", buttonName), n.getAttributeSafe("event"));
		}
		for (IXmlNode n : root.getChildren("mask")) {
			project.addMask(required(n, "name"), new PatternMask(required(n, "pattern"), languages));
		}
		for (IXmlNode n : root.getChildren("message")) {
			project.setMessage(required(n, "lang"), required(n, "key"), n.getValue());
		}
		ExpressionParser parser = new ExpressionParser(metaModel);
		for (IXmlNode n : root.getChildren("aggregate")) {
			AggregateDefinition aggregate = new AggregateDefinition(required(n, "name"));
			for (String role : list(n.getAttributeSafe("roles"))) {
				aggregate.addRole(role);
			}
			for (IXmlNode e : n.getChildren("entity")) {
				String entity = metaModel.getEntityDefinition(required(e, "name")).getName();
				aggregate.addEntityReference(new EntityReference(entity, flag(e, "root"), list(e.getAttributeSafe("relations")).toArray(new String[0])));
			}
			for (IXmlNode m : n.getChildren("metadata")) {
				String expression = required(m, "expression");
				parser.expressionFor(expression);
				aggregate.addMetadata(new MetadataDefinition(required(m, "name"), expression, DataType.forName(required(m, "type")), flag(m, "multi")));
			}
			metaModel.addAggregate(aggregate);
		}
		for (IXmlNode n : root.getChildren("webservice")) {
			application.addWebService(required(n, "name"), n.getAttributeSafe("soap"));
		}
		for (IXmlNode n : root.getChildren("process")) {
			application.addCaseProcess(new IProcessDefinition() {
			});
		}
		for (IXmlNode n : root.getChildren("flow")) {
			FlowDefinition flow = new FlowDefinition(required(n, "name"), flag(n, "exposed"));
			for (IXmlNode s : n.getChildren()) {
				if (s.getName().equals("service") || s.getName().equals("page")) {
					flow.steps.add(readStep(s, metaModel));
				}
			}
			definition.flows.put(flow.getName(), flow);
		}
		checkTargets(definition);
		return definition;
	}

	private static void readEntities(IXmlNode root, MetaModel metaModel) {
		List<String[]> relations = new ArrayList<String[]>();
		for (IXmlNode n : root.getChildren("entity")) {
			EntityDefinition entity = new EntityDefinition(required(n, "name"), flag(n, "singleton"));
			for (IXmlNode a : n.getChildren("attribute")) {
				String attributeName = required(a, "name");
				DataType type = DataType.forName(required(a, "type"));
				AttributeDefinition attribute = new AttributeDefinition(attributeName, type, flag(a, "multi"));
				if (a.getAttributeSafe("domain") != null) {
					List<IPrimitiveValue> values = new ArrayList<IPrimitiveValue>();
					for (String text : list(a.getAttributeSafe("domain"))) {
						values.add(AbstractValue.parse(text, type));
					}
					attribute.setDomain(new DomainDefinition(entity.getName() + "." + attributeName, type, values.toArray(new IPrimitiveValue[0])));
				}
				String reference = a.getAttributeSafe("reference");
				if ("aggregate".equals(reference)) {
					attribute.setReference(ReferenceDefinition.aggregate());
				} else if ("version".equals(reference)) {
					attribute.setReference(ReferenceDefinition.version(new AttributeReference(required(a, "identifier"))));
				} else if ("document".equals(reference)) {
					attribute.setReference(ReferenceDefinition.document(required(a, "connection")));
				} else if (reference != null) {
					throw new IllegalArgumentException("Unknown reference '" + reference + "' of " + attribute.getFullName());
				}
				entity.addAttribute(attribute);
			}
			for (IXmlNode r : n.getChildren("relation")) {
				String target = required(r, "entity");
				String reverseOf = r.getAttributeSafe("reverse-of");
				entity.addAttribute(reverseOf == null ? AttributeDefinition.relation(required(r, "name"), target, flag(r, "multi"))
						: AttributeDefinition.reverse(required(r, "name"), target, reverseOf));
				relations.add(new String[] { target, reverseOf });
			}
			metaModel.addEntity(entity);
		}
		for (String[] relation : relations) {
			IEntityDefinition target = metaModel.getEntityDefinition(relation[0]);
			if (relation[1] != null) {
				target.getAttribute(relation[1]);
			}
		}
	}

	private static FlowDefinition.Step readStep(IXmlNode s, MetaModel metaModel) {
		String name = required(s, "name");
		boolean page = s.getName().equals("page");
		FlowDefinition.Step step = new FlowDefinition.Step(name, page ? null : attribute(s, "service", name), text(s, "title", null));
		for (IXmlNode p : s.getChildren("parameter")) {
			put(step.parameters, required(p, "name"), p.getValue());
		}
		for (IXmlNode e : s.getChildren("on")) {
			step.events.put(required(e, "event"), required(e, "goto"));
		}
		if (page) {
			readItems(s, step.items, metaModel);
		}
		return step;
	}

	private static void readItems(IXmlNode parent, List<FlowDefinition.Item> items, MetaModel metaModel) {
		for (IXmlNode n : parent.getChildren()) {
			String tag = n.getName();
			FlowDefinition.Item item;
			if (tag.equals("text")) {
				item = new FlowDefinition.Item(FlowDefinition.Item.Kind.TEXT, attribute(n, "name", "text"));
				item.text = text(n, null, "");
			} else if (tag.equals("field")) {
				item = new FlowDefinition.Item(FlowDefinition.Item.Kind.FIELD, required(n, "attribute"));
				String[] path = item.name.split("\\.");
				if (path.length != 2) {
					throw new IllegalArgumentException("A field names an attribute as Entity.attribute: " + item.name);
				}
				metaModel.getEntityDefinition(path[0]).getAttribute(path[1]);
				item.attribute = item.name;
				item.text = text(n, "question", path[1]);
				item.explain = n.getAttributeSafe("explain") == null ? null : new MultilingualText(n.getAttributeSafe("explain"));
				item.readonly = flag(n, "readonly");
				item.refresh = flag(n, "refresh");
			} else if (tag.equals("button")) {
				item = new FlowDefinition.Item(FlowDefinition.Item.Kind.BUTTON, required(n, "name"));
				item.text = text(n, "caption", item.name);
				item.event = attribute(n, "event", item.name);
				item.flow = n.getAttributeSafe("flow");
			} else if (tag.equals("container")) {
				item = new FlowDefinition.Item(FlowDefinition.Item.Kind.CONTAINER, required(n, "name"));
				item.text = text(n, "title", null);
				item.expander = n.getAttributeSafe("expander");
				item.styles.addAll(list(attribute(n, "styles", "").replace('|', ',')));
				for (IXmlNode p : n.getChildren("parameter")) {
					put(item.parameters, required(p, "name"), p.getValue());
				}
				readItems(n, item.items, metaModel);
			} else if (tag.equals("session")) {
				item = new FlowDefinition.Item(FlowDefinition.Item.Kind.SESSION, required(n, "name"));
				item.flow = required(n, "flow");
			} else {
				continue;
			}
			items.add(item);
		}
	}

	/** Every goto names a step of its flow; every flow named by a button or session item exists. */
	private static void checkTargets(ProjectDefinition definition) {
		for (FlowDefinition flow : definition.flows.values()) {
			for (FlowDefinition.Step step : flow.steps) {
				for (String target : step.events.values()) {
					if (flow.getStep(target) == null) {
						throw new IllegalArgumentException("The flow " + flow.getName() + " has no step " + target);
					}
				}
				checkFlows(definition, step.items);
			}
		}
	}

	private static void checkFlows(ProjectDefinition definition, List<FlowDefinition.Item> items) {
		for (FlowDefinition.Item item : items) {
			if (item.flow != null && !definition.flows.containsKey(item.flow)) {
				throw new IllegalArgumentException("The item " + item.name + " names the unknown flow " + item.flow);
			}
			checkFlows(definition, item.items);
		}
	}

	/** The &lt;t lang&gt; children, else the attribute, else the element's text, else the fallback (null: none). */
	private static MultilingualText text(IXmlNode n, String attributeName, String fallback) {
		IXmlNode[] translations = n.getChildren("t");
		if (translations.length > 0) {
			MultilingualText text = new MultilingualText(translations[0].getValue());
			for (IXmlNode t : translations) {
				text.setValue(required(t, "lang"), t.getValue());
			}
			return text;
		}
		if (attributeName != null && n.getAttributeSafe(attributeName) != null) {
			return new MultilingualText(n.getAttributeSafe(attributeName));
		}
		if (attributeName == null && n.getChildren().length == 0 && !n.getValue().trim().isEmpty()) {
			return new MultilingualText(n.getValue().trim());
		}
		return fallback == null ? null : new MultilingualText(fallback);
	}

	private static void put(Map<String, List<String>> map, String key, String value) {
		if (!map.containsKey(key)) {
			map.put(key, new ArrayList<String>());
		}
		map.get(key).add(value);
	}

	private static String required(IXmlNode n, String attributeName) {
		String value = n.getAttributeSafe(attributeName);
		if (value == null || value.trim().isEmpty()) {
			throw new IllegalArgumentException("<" + n.getName() + "> needs the attribute " + attributeName);
		}
		return value.trim();
	}

	private static String attribute(IXmlNode n, String attributeName, String fallback) {
		String value = n.getAttributeSafe(attributeName);
		return value == null ? fallback : value;
	}

	private static boolean flag(IXmlNode n, String attributeName) {
		return Boolean.parseBoolean(n.getAttributeSafe(attributeName));
	}

	private static List<String> list(String text) {
		List<String> result = new ArrayList<String>();
		for (String part : text == null ? Collections.<String>emptyList() : Arrays.asList(text.split(","))) {
			if (!part.trim().isEmpty()) {
				result.add(part.trim());
			}
		}
		return result;
	}
}
