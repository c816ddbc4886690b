/*
 * Stand-in for the host platform's class com.ixmevia.interactions.metamodel.impl.InstanceDefinition: the host is not in this repository.
 */
package com.ixmevia.interactions.metamodel.impl;

import com.ixmevia.interactions.foundation.IValue;
import com.ixmevia.interactions.metamodel.IEntityDefinition;
import com.ixmevia.interactions.metamodel.IInstanceDefinition;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class InstanceDefinition implements IInstanceDefinition {

	private final IEntityDefinition entity;
	private final String instanceName;
	private final Map<String, IValue> values = new LinkedHashMap<String, IValue>();

	public InstanceDefinition(IEntityDefinition entity, String instanceName) {
		this.entity = entity;
		this.instanceName = instanceName;
	}

	public InstanceDefinition setValue(String attribute, IValue value) {
		values.put(attribute, value);
		return this;
	}

	@Override
	public IEntityDefinition getEntityDefinition() {
		return entity;
	}

	@Override
	public String getInstanceName() {
		return instanceName;
	}

	@Override
	public Map<String, IValue> getValues() {
		return Collections.unmodifiableMap(values);
	}
}
