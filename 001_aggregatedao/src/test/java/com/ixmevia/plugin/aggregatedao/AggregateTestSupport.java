package com.ixmevia.plugin.aggregatedao;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import org.springframework.context.ApplicationContext;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;

import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.composer.model.Element;
import com.ixmevia.interactions.composer.model.PresentationStyle;
import com.ixmevia.interactions.composer.model.definition.ContainerDefinition;
import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.Version;
import com.ixmevia.interactions.foundation.text.MultilingualText;
import com.ixmevia.interactions.foundation.types.ListValue;
import com.ixmevia.interactions.foundation.types.StringValue;
import com.ixmevia.interactions.metamodel.EntityReference;
import com.ixmevia.interactions.metamodel.impl.AggregateDefinition;
import com.ixmevia.interactions.metamodel.impl.AttributeDefinition;
import com.ixmevia.interactions.metamodel.impl.EntityDefinition;
import com.ixmevia.interactions.metamodel.impl.MetaModel;
import com.ixmevia.interactions.metamodel.impl.MetadataDefinition;
import com.ixmevia.interactions.metamodel.impl.ReferenceDefinition;
import com.ixmevia.interactions.portal.ApplicationID;
import com.ixmevia.interactions.portal.IContainerExpander;
import com.ixmevia.interactions.portal.IService;
import com.ixmevia.interactions.portal.impl.Application;
import com.ixmevia.interactions.portal.impl.PortalSession;
import com.ixmevia.interactions.portal.impl.TypedParameters;
import com.ixmevia.interactions.profile.IEntityInstance;
import com.ixmevia.interactions.project.impl.Language;
import com.ixmevia.interactions.project.impl.Project;
import com.ixmevia.interactions.project.impl.ValueFormatter;
import com.ixmevia.web.config.HostConfig;
import com.ixmevia.web.security.UserData;

/**
 * The plug-in joined as the launcher joins it (host beans plus a scan of the plug-in, on the in-memory H2 database),
 * and sessions over a small project: the aggregate "CustomerFile" (role "clerk") holds the singleton Customer (with a
 * Friend: the id of another aggregate) and its Addresses and Contacts; the singleton Case receives ids, Hit instances
 * receive search results. The project has the list's texts, messages and the button "Open". The settings: the list's
 * record limit is 4, full text is on (and not licensed), the SQL connection "docs" holds the documents' tables.
 */
public final class AggregateTestSupport {

	public static final String TYPE = "CustomerFile";

	private static AnnotationConfigWebApplicationContext context;

	private static final Application APPLICATION = new Application(new ApplicationID("demo", Version.valueOf("1.0")), new MetaModel("demo")
			.addEntity(new EntityDefinition("Customer", true).addAttribute(new AttributeDefinition("Name", DataType.STRING, false))
					.addAttribute(new AttributeDefinition("Tags", DataType.STRING, true))
					.addAttribute(new AttributeDefinition("Friend", DataType.INTEGER, false).setReference(ReferenceDefinition.aggregate()))
					.addAttribute(AttributeDefinition.relation("Addresses", "Address", true))
					.addAttribute(AttributeDefinition.relation("Contacts", "Address", true)))
			.addEntity(new EntityDefinition("Address", false).addAttribute(new AttributeDefinition("Street", DataType.STRING, false)))
			.addEntity(new EntityDefinition("Case", true).addAttribute(new AttributeDefinition("AggregateId", DataType.INTEGER, false))
					.addAttribute(new AttributeDefinition("Version", DataType.INTEGER, false)))
			.addEntity(new EntityDefinition("Hit", false).addAttribute(new AttributeDefinition("AggregateId", DataType.INTEGER, false))
					.addAttribute(new AttributeDefinition("Version", DataType.INTEGER, false)))
			.addAggregate(new AggregateDefinition(TYPE).addRole("clerk")
					.addEntityReference(new EntityReference("Customer", true, "Addresses", "Contacts")).addEntityReference(new EntityReference("Address", false))
					.addMetadata(new MetadataDefinition("CustomerName", "Customer.Name", DataType.STRING, false))),
			new Project(new ApplicationID("demo", Version.valueOf("1.0")), new Language("en", "English", Locale.ENGLISH, new ValueFormatter()))
					.setMessage("en", "paging.page", "Page {0} of {1}").setMessage("en", "paging.feedback", "{0} - {1} of {2}")
					.setMessage("en", "paging.limit.applied.feedback", "First {0} shown").setMessage("en", "paging.limit.ignored.feedback", "All shown")
					.addText("Name", new MultilingualText("Name"))
					.addButton("Open", new MultilingualText("Open"), "open"));

	private AggregateTestSupport() {
	}

	/** The Spring context, started once for all tests. */
	public static synchronized ApplicationContext context() throws Exception {
		if (context == null) {
			File home = Files.createTempDirectory("ixmevia-home").toFile();
			System.setProperty("ixmevia.home", home.getPath());
			// its default ships with 003_dev, which 001 does not depend on
			new File(home, "development.properties").createNewFile();
			Files.write(new File(home, "ixmevia.properties").toPath(), Arrays.asList("aggregate.list.record.limit=4", "aggregate.dao.fulltext=true",
					"connection.docs.sql.url=jdbc:h2:mem:docs;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:aggregatedao/documents.sql'"),
					StandardCharsets.UTF_8);
			AnnotationConfigWebApplicationContext context = new AnnotationConfigWebApplicationContext();
			context.setServletContext(new MockServletContext());
			context.register(HostConfig.class);
			context.scan("com.ixmevia.plugin.aggregatedao");
			context.refresh();
			AggregateTestSupport.context = context;
		}
		return context;
	}

	/** A fresh session of a user with the roles. */
	public static PortalSession session(String... roles) {
		return new PortalSession(APPLICATION, new UserData("ann", Arrays.asList(roles)), null);
	}

	/** A session of a clerk whose Customer has the name, tags and address streets. */
	public static PortalSession customer(String name, String... streets) {
		PortalSession session = session("clerk");
		IEntityInstance customer = session.getProfile().getSingletonInstance("Customer", true);
		customer.setValue("Name", new StringValue(name));
		customer.setValue("Tags", new ListValue(new StringValue("gold")));
		for (String street : streets) {
			IEntityInstance address = session.getProfile().createInstance("Address");
			address.setValue("Street", new StringValue(street));
			customer.addValue("Addresses", address.getInstanceReference());
		}
		return session;
	}

	/** Calls the service bean as a flow's service step does; parameters come as name, value, name, value... */
	public static String call(PortalSession session, String service, String... parameters) throws Exception {
		TypedParameters typed = session.newParameters();
		for (int i = 0; i < parameters.length; i += 2) {
			typed.add(parameters[i], parameters[i + 1]);
		}
		return context().getBean(service, IService.class).handle(session.createServiceContext(service, typed)).getEvent();
	}

	/** Creates the session's aggregate; returns its id (also in Case.AggregateId). */
	public static long create(PortalSession session) throws Exception {
		call(session, "AQ_Aggregate_Create", "AggregateType", TYPE, "AggregateId", "Case.AggregateId", "VersionIDOutput", "Case.Version");
		return value(session, "Case.AggregateId").longValue();
	}

	/**
	 * Composes the container (with the presentation styles) by the expander as the session's page does: the callbacks of
	 * the last composition are forgotten.
	 */
	public static Container expand(PortalSession session, String expander, String data, String... styles) throws Exception {
		session.clearCallbacks();
		Container box = new Container("box");
		for (String style : styles) {
			box.addPresentationStyle(PresentationStyle.valueOf(style));
		}
		return context().getBean(expander, IContainerExpander.class).expand(box, new ContainerDefinition("box", expander,
				Collections.singletonMap("data", data)), session.createContainerContext("box", session.newParameters().add("data", data)));
	}

	/** The first element of the name in the element (depth first), or null. */
	public static Element find(Element element, String name) {
		if (name.equals(element.getName())) {
			return element;
		}
		for (Element child : element instanceof Container ? ((Container) element).getElements() : new Element[0]) {
			Element found = find(child, name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The value of Entity.Attribute in the session's profile. */
	public static com.ixmevia.interactions.foundation.IValue value(PortalSession session, String reference) {
		return session.getExpressionParser().expressionFor(reference).evaluateWith(session.getProfile());
	}
}
