/*
 * Part of the stand-in for the host platform's engine: the host is not in this repository.
 */
package com.ixmevia.web.engine;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.ixmevia.interactions.flow.IFlowDetails;
import com.ixmevia.interactions.foundation.report.InitializationReport;
import com.ixmevia.interactions.foundation.report.Severity;
import com.ixmevia.interactions.foundation.text.ILanguage;
import com.ixmevia.interactions.metamodel.Channel;
import com.ixmevia.interactions.portal.impl.Application;
import com.ixmevia.interactions.project.IUserData;
import com.ixmevia.web.ProjectDetails;

/**
 * A project version read from a file: the application with its load report, and what sessions of it run (flows,
 * user interfaces with their themes, users). A file that could not be read gives a definition without project whose
 * report holds the fatal error.
 */
public class ProjectDefinition {

	final File file;
	final Application application;
	final InitializationReport report;
	final List<ILanguage> languages = new ArrayList<ILanguage>();
	final List<Channel> channels = new ArrayList<Channel>();
	final Map<String, FlowDefinition> flows = new LinkedHashMap<String, FlowDefinition>();
	/** User interface name to its themes (theme name to style sheet text, may be empty). */
	final Map<String, Map<String, String>> uis = new LinkedHashMap<String, Map<String, String>>();
	final Map<String, IUserData> users = new LinkedHashMap<String, IUserData>();
	private ProjectDetails details;

	ProjectDefinition(File file, Application application, InitializationReport report) {
		this.file = file;
		this.application = application;
		this.report = report;
		application.setReport(report);
	}

	public Application getApplication() {
		return application;
	}

	/** True when the file was read (its report has no fatal message). */
	public boolean isLoaded() {
		return application.getProject() != null && report.getMessageCount(Severity.FATAL) == 0;
	}

	public synchronized ProjectDetails getDetails() {
		if (details == null) {
			details = new ProjectDetails(application.getId(), application, languages,
					languages.isEmpty() ? null : languages.get(0), channels, new ArrayList<IFlowDetails>(flows.values()));
		}
		return details;
	}
}
