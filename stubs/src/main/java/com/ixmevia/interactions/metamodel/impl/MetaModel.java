/*
 * Stand-in for the host platform's class com.ixmevia.interactions.metamodel.impl.MetaModel: the host is not in this repository.
 */
package com.ixmevia.interactions.metamodel.impl;

import com.ixmevia.interactions.metamodel.IAggregateDefinition;
import com.ixmevia.interactions.metamodel.IEntityDefinition;
import com.ixmevia.interactions.metamodel.IInstanceDefinition;
import com.ixmevia.interactions.metamodel.IMetaModel;
import com.ixmevia.interactions.metamodel.exception.UnknownAggregateException;
import com.ixmevia.interactions.metamodel.exception.UnknownEntityException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** An in-memory meta model, built by adding definitions. */
public class MetaModel implements IMetaModel {

	private final String moduleName;
	private final Map<String, IEntityDefinition> entities = new LinkedHashMap<String, IEntityDefinition>();
	private final Map<String, IAggregateDefinition> aggregates = new LinkedHashMap<String, IAggregateDefinition>();
	private final List<IInstanceDefinition> instances = new ArrayList<IInstanceDefinition>();

	public MetaModel(String moduleName) {
		this.moduleName = moduleName;
	}

	public MetaModel addEntity(IEntityDefinition entity) {
		entities.put(entity.getName(), entity);
		return this;
	}

	public MetaModel addAggregate(IAggregateDefinition aggregate) {
		aggregates.put(aggregate.getName(), aggregate);
		return this;
	}

	public MetaModel addInstance(IInstanceDefinition instance) {
		instances.add(instance);
		return this;
	}

	@Override
	public String getModuleName() {
		return moduleName;
	}

	@Override
	public IEntityDefinition getEntityDefinition(String name) {
		IEntityDefinition entity = entities.get(name);
		if (entity == null) {
			throw new UnknownEntityException(name);
		}
		return entity;
	}

	@Override
	public IEntityDefinition[] getEntityDefinitions(boolean includeAbstract) {
		List<IEntityDefinition> result = new ArrayList<IEntityDefinition>();
		for (IEntityDefinition entity : entities.values()) {
			if (includeAbstract || !entity.isAbstract()) {
				result.add(entity);
			}
		}
		return result.toArray(new IEntityDefinition[result.size()]);
	}

	@Override
	public IInstanceDefinition[] getAllInstanceDefinitions() {
		return instances.toArray(new IInstanceDefinition[instances.size()]);
	}

	@Override
	public boolean containsAggregate(String name) {
		return aggregates.containsKey(name);
	}

	@Override
	public IAggregateDefinition getAggregateDefinition(String name) {
		IAggregateDefinition aggregate = aggregates.get(name);
		if (aggregate == null) {
			throw new UnknownAggregateException(name);
		}
		return aggregate;
	}

	@Override
	public IAggregateDefinition[] getAggregateDefinitions() {
		return aggregates.values().toArray(new IAggregateDefinition[aggregates.size()]);
	}

	@Override
	public String toString() {
		return "MetaModel[" + moduleName + "]";
	}
}
