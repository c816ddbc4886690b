/*
 * Stand-in for the host platform's class com.ixmevia.interactions.composer.model.definition.ContainerDefinition: the host is not in this repository.
 */
package com.ixmevia.interactions.composer.model.definition;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The definition of a container on a page: its name, the expander that fills it and the
 * parameters given to that expander.
 */
public class ContainerDefinition implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;
	private final String expanderName;
	private final LinkedHashMap<String, String> parameters;

	public ContainerDefinition(final String name, final String expanderName, final Map<String, String> parameters) {
		this.name = name;
		this.expanderName = expanderName;
		this.parameters = parameters == null ? new LinkedHashMap<String, String>()
				: new LinkedHashMap<String, String>(parameters);
	}

	public String getName() {
		return name;
	}

	public String getExpanderName() {
		return expanderName;
	}

	/** Unmodifiable, in the order they were defined. */
	public Map<String, String> getParameters() {
		return Collections.unmodifiableMap(parameters);
	}

	public String getParameter(final String parameterName) {
		return parameters.get(parameterName);
	}
}
