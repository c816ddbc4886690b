/*
 * Stand-in for the host platform's class com.ixmevia.web.config.IxmeviaDataSource: the host is not in this repository.
 */
package com.ixmevia.web.config;

import com.ixmevia.interactions.portal.ds.IPortalEngineDS;

/**
 * A named source of projects. Project names from it start with "&lt;prefix&gt;-"; its project source is made by the
 * factory.
 */
public class IxmeviaDataSource {

	private final String prefix;
	private final IPortalEngineDSFactory factory;
	private final String description;
	private final String type;

	public IxmeviaDataSource(String prefix, IPortalEngineDSFactory factory, String description, String type) {
		this.prefix = prefix;
		this.factory = factory;
		this.description = description;
		this.type = type;
	}

	public String getPrefix() {
		return prefix;
	}

	public String getDescription() {
		return description;
	}

	public String getType() {
		return type;
	}

	/** A new project source from the factory. */
	public IPortalEngineDS createDataSource() {
		return factory.createDataSource();
	}

	@Override
	public String toString() {
		return prefix + " (" + type + "): " + description;
	}
}
