/*
 * Stand-in for the host platform's class com.ixmevia.web.IProjectDetails: the host is not in this repository.
 */
package com.ixmevia.web;

import java.util.List;

import com.ixmevia.interactions.flow.IFlowDetails;
import com.ixmevia.interactions.foundation.text.ILanguage;
import com.ixmevia.interactions.metamodel.Channel;
import com.ixmevia.interactions.portal.ApplicationID;
import com.ixmevia.interactions.portal.IApplication;

/** What the engine tells about a loaded project version. */
public interface IProjectDetails {

	ApplicationID getId();

	IApplication getApplication();

	List<ILanguage> getLanguages();

	ILanguage getDefaultLanguage();

	List<Channel> getChannels();

	/** The flows, exposed or not. */
	List<IFlowDetails> getAvailableFlows();
}
