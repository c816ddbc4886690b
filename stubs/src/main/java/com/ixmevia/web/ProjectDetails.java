/*
 * Stand-in for the host platform's class com.ixmevia.web.ProjectDetails: the host is not in this repository.
 */
package com.ixmevia.web;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.ixmevia.interactions.flow.IFlowDetails;
import com.ixmevia.interactions.foundation.text.ILanguage;
import com.ixmevia.interactions.metamodel.Channel;
import com.ixmevia.interactions.portal.ApplicationID;
import com.ixmevia.interactions.portal.IApplication;

/** The details of a loaded project version, as the engine made them. The lists are read-only copies. */
public class ProjectDetails implements IProjectDetails {

	private final ApplicationID id;
	private final IApplication application;
	private final List<ILanguage> languages;
	private final ILanguage defaultLanguage;
	private final List<Channel> channels;
	private final List<IFlowDetails> flows;

	public ProjectDetails(ApplicationID id, IApplication application, List<ILanguage> languages,
			ILanguage defaultLanguage, List<Channel> channels, List<IFlowDetails> flows) {
		this.id = id;
		this.application = application;
		this.languages = Collections.unmodifiableList(new ArrayList<ILanguage>(languages));
		this.defaultLanguage = defaultLanguage;
		this.channels = Collections.unmodifiableList(new ArrayList<Channel>(channels));
		this.flows = Collections.unmodifiableList(new ArrayList<IFlowDetails>(flows));
	}

	@Override
	public ApplicationID getId() {
		return id;
	}

	@Override
	public IApplication getApplication() {
		return application;
	}

	@Override
	public List<ILanguage> getLanguages() {
		return languages;
	}

	@Override
	public ILanguage getDefaultLanguage() {
		return defaultLanguage;
	}

	@Override
	public List<Channel> getChannels() {
		return channels;
	}

	@Override
	public List<IFlowDetails> getAvailableFlows() {
		return flows;
	}

	@Override
	public String toString() {
		return String.valueOf(id);
	}
}
