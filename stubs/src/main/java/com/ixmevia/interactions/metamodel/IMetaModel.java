/*
 * Stand-in for the host platform's class com.ixmevia.interactions.metamodel.IMetaModel: the host is not in this repository.
 */
package com.ixmevia.interactions.metamodel;

import com.ixmevia.interactions.metamodel.exception.UnknownAggregateException;
import com.ixmevia.interactions.metamodel.exception.UnknownEntityException;

/** The data model of a project: entities, static instances and aggregates. */
public interface IMetaModel {

	String getModuleName();

	IEntityDefinition getEntityDefinition(String name) throws UnknownEntityException;

	/** All entities in definition order; abstract ones only when asked for. */
	IEntityDefinition[] getEntityDefinitions(boolean includeAbstract);

	IInstanceDefinition[] getAllInstanceDefinitions();

	boolean containsAggregate(String name);

	IAggregateDefinition getAggregateDefinition(String name) throws UnknownAggregateException;

	IAggregateDefinition[] getAggregateDefinitions();
}
