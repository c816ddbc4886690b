/*
 * Stand-in for the host platform's class com.ixmevia.interactions.portal.impl.Application: the host is not in this repository.
 */
package com.ixmevia.interactions.portal.impl;

import com.ixmevia.interactions.foundation.report.IInitializationReport;
import com.ixmevia.interactions.foundation.report.InitializationReport;
import com.ixmevia.interactions.foundation.report.UntypedErrorCode;
import com.ixmevia.interactions.metamodel.EntityReference;
import com.ixmevia.interactions.metamodel.IAggregateDefinition;
import com.ixmevia.interactions.metamodel.IAttributeDefinition;
import com.ixmevia.interactions.metamodel.IEntityDefinition;
import com.ixmevia.interactions.metamodel.IMetaModel;
import com.ixmevia.interactions.metamodel.IMetadataDefinition;
import com.ixmevia.interactions.portal.ApplicationID;
import com.ixmevia.interactions.portal.IApplication;
import com.ixmevia.interactions.portal.IApplicationMonitor;
import com.ixmevia.interactions.portal.IWebServiceDefinition;
import com.ixmevia.interactions.portal.IWebServices;
import com.ixmevia.interactions.process.IProcessDefinition;
import com.ixmevia.interactions.process.IProcessEngine;
import com.ixmevia.interactions.project.IProject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A loaded project version: meta model, project, web services, case processes (the stand-in runs
 * none, so there are no started tasks) and its load report.
 */
public class Application implements IApplication, IApplicationMonitor, IWebServices, IProcessEngine {

	private final ApplicationID id;
	private final IMetaModel metaModel;
	private final IProject project;
	private final Map<String, IWebServiceDefinition> webServices = new LinkedHashMap<String, IWebServiceDefinition>();
	private final List<IProcessDefinition> processes = new ArrayList<IProcessDefinition>();
	private IInitializationReport report;

	public Application(ApplicationID id, IMetaModel metaModel, IProject project) {
		this.id = id;
		this.metaModel = metaModel;
		this.project = project;
		this.report = new InitializationReport(new UntypedErrorCode("INIT", "Application {0} loaded", new String[] { "application" }),
				new String[] { String.valueOf(id) });
	}

	public void setReport(IInitializationReport report) {
		this.report = report;
	}

	/** @param soapConfiguration the SOAP configuration name, null for REST only */
	public Application addWebService(final String name, final String soapConfiguration) {
		webServices.put(name, new IWebServiceDefinition() {
			@Override
			public String getName() {
				return name;
			}

			@Override
			public String getSoapServiceConfiguration() {
				return soapConfiguration;
			}
		});
		return this;
	}

	public Application addCaseProcess(IProcessDefinition process) {
		processes.add(process);
		return this;
	}

	@Override
	public ApplicationID getId() {
		return id;
	}

	@Override
	public IMetaModel getMetaModel() {
		return metaModel;
	}

	@Override
	public IProject getProject() {
		return project;
	}

	@Override
	public IWebServices getWebServices() {
		return this;
	}

	@Override
	public IProcessEngine getProcessEngine() {
		return this;
	}

	@Override
	public IApplicationMonitor getMonitor() {
		return this;
	}

	@Override
	public String[] getServiceNames() {
		return webServices.keySet().toArray(new String[webServices.size()]);
	}

	@Override
	public IWebServiceDefinition getService(String name) {
		return webServices.get(name);
	}

	@Override
	public IProcessDefinition[] getCaseProcesses() {
		return processes.toArray(new IProcessDefinition[processes.size()]);
	}

	@Override
	public void cancelStartedTasks() {
		// the stand-in runs no case processes, so no task is ever started
	}

	@Override
	public IInitializationReport getReport() {
		return report;
	}

	@Override
	public String getXmlGraphView() {
		StringBuilder b = new StringBuilder("<model application=\"").append(xml(String.valueOf(id))).append("\" module=\"")
				.append(xml(metaModel.getModuleName())).append("\">\n");
		for (IEntityDefinition e : metaModel.getEntityDefinitions(true)) {
			b.append("  <entity name=\"").append(xml(e.getName())).append("\" singleton=\"").append(e.isSingleton())
					.append("\" abstract=\"").append(e.isAbstract()).append('"');
			if (e.getSuperType() != null) {
				b.append(" extends=\"").append(xml(e.getSuperType().getName())).append('"');
			}
			b.append(">\n");
			for (IAttributeDefinition a : e.getAttributes(false)) {
				b.append("    <attribute name=\"").append(xml(a.getName())).append("\" type=\"").append(a.getDataType().getName())
						.append("\" multi=\"").append(a.isMultiValue()).append('"');
				if (a.getRelation() != null) {
					b.append(" target=\"").append(xml(a.getRelation().getEntityName())).append('"');
				}
				b.append("/>\n");
			}
			b.append("  </entity>\n");
		}
		for (IAggregateDefinition g : metaModel.getAggregateDefinitions()) {
			b.append("  <aggregate name=\"").append(xml(g.getName())).append("\">\n");
			for (EntityReference r : g.getEntityReferences()) {
				b.append("    <entity name=\"").append(xml(r.getEntityName())).append("\" root=\"").append(r.isRoot())
						.append("\" relations=\"").append(xml(String.join(",", r.getRelations()))).append("\"/>\n");
			}
			for (IMetadataDefinition m : g.getMetadata()) {
				b.append("    <metadata name=\"").append(xml(m.getName())).append("\" type=\"").append(m.getDataType().getName())
						.append("\" expression=\"").append(xml(m.getExpression())).append("\"/>\n");
			}
			b.append("  </aggregate>\n");
		}
		return b.append("</model>\n").toString();
	}

	private static String xml(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	@Override
	public String toString() {
		return String.valueOf(id);
	}
}
