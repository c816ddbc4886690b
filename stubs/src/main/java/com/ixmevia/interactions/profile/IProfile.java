/*
 * Stand-in for the host platform's class com.ixmevia.interactions.profile.IProfile: the host is not in this repository.
 */
package com.ixmevia.interactions.profile;

import com.ixmevia.interactions.foundation.GUID;
import com.ixmevia.interactions.metamodel.IMetaModel;
import com.ixmevia.interactions.rule.InferenceContext;

/**
 * The data of a session: instances of the meta model's entities. Lookups of absent instances throw
 * UnknownInstanceException, unknown entities UnknownEntityException, instances of the wrong entity
 * InstanceCastException.
 */
public interface IProfile extends InferenceContext {

	IMetaModel getMetaModel();

	IEntityInstance createInstance(String entityName);

	/** @param id the id to give the instance, null for a fresh one; @param name the instance name or null */
	IEntityInstance createInstance(String entityName, GUID id, String name);

	IEntityInstance getSingletonInstance(String entityName, boolean create);

	IEntityInstance getInstanceByName(String entityName, String name);

	IEntityInstance getInstanceById(String entityName, GUID id);

	IEntityInstance[] getAllInstancesForEntity(String entityName, boolean includeSubTypes);

	IEntityInstance[] getAllInstances();

	/** Makes the instance the one that {@code getActiveInstance} returns for its entity (and supertypes). */
	void setActiveInstance(IEntityInstance instance);

	/** @param removeReferences also remove the instance from the relations that refer to it */
	void deleteInstance(IEntityInstance instance, boolean removeReferences);
}
