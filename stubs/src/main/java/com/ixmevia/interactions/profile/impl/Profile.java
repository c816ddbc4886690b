/*
 * Stand-in for the host platform's class com.ixmevia.interactions.profile.impl.Profile: the host is not in this repository.
 */
package com.ixmevia.interactions.profile.impl;

import com.ixmevia.interactions.foundation.GUID;
import com.ixmevia.interactions.foundation.IValue;
import com.ixmevia.interactions.foundation.types.EntityValue;
import com.ixmevia.interactions.metamodel.IEntityDefinition;
import com.ixmevia.interactions.metamodel.IInstanceDefinition;
import com.ixmevia.interactions.metamodel.IMetaModel;
import com.ixmevia.interactions.profile.IEntityInstance;
import com.ixmevia.interactions.profile.IProfile;
import com.ixmevia.interactions.profile.SourceType;
import com.ixmevia.interactions.profile.exception.CreateInstanceException;
import com.ixmevia.interactions.profile.exception.InstanceCastException;
import com.ixmevia.interactions.profile.exception.UnknownInstanceException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An in-memory profile over a meta model. It starts with the meta model's static instances;
 * singletons are made when first asked for. A created instance becomes the active one of its
 * entity and of the entity's supertypes.
 */
public class Profile implements IProfile {

	private final IMetaModel metaModel;
	private final Map<String, EntityInstance> instances = new LinkedHashMap<String, EntityInstance>();
	private final Map<String, EntityInstance> active = new HashMap<String, EntityInstance>();

	public Profile(IMetaModel metaModel) {
		this.metaModel = metaModel;
		for (IInstanceDefinition definition : metaModel.getAllInstanceDefinitions()) {
			EntityInstance instance = add(definition.getEntityDefinition(), null, definition.getInstanceName(), true);
			for (Map.Entry<String, IValue> value : definition.getValues().entrySet()) {
				instance.setValue(value.getKey(), value.getValue(), SourceType.SYSTEM);
			}
		}
	}

	@Override
	public IMetaModel getMetaModel() {
		return metaModel;
	}

	@Override
	public IEntityInstance createInstance(String entityName) {
		return createInstance(entityName, null, null);
	}

	@Override
	public IEntityInstance createInstance(String entityName, GUID id, String name) {
		IEntityDefinition definition = metaModel.getEntityDefinition(entityName);
		if (definition.isAbstract()) {
			throw new CreateInstanceException("The entity " + entityName + " is abstract");
		}
		if (definition.isSingleton() && findSingleton(entityName) != null) {
			throw new CreateInstanceException("The singleton " + entityName + " exists already");
		}
		if (name != null && findByName(entityName, name) != null) {
			throw new CreateInstanceException("An instance " + entityName + " named " + name + " exists already");
		}
		if (id != null && instances.containsKey(id.getValue())) {
			throw new CreateInstanceException("An instance with id " + id + " exists already");
		}
		return add(definition, id, name, false);
	}

	private EntityInstance add(IEntityDefinition definition, GUID id, String name, boolean staticInstance) {
		EntityInstance instance = new EntityInstance(this, definition, id != null ? id : GUID.generate(), name, staticInstance);
		instances.put(instance.getId().getValue(), instance);
		setActiveInstance(instance);
		return instance;
	}

	@Override
	public IEntityInstance getSingletonInstance(String entityName, boolean create) {
		IEntityDefinition definition = metaModel.getEntityDefinition(entityName);
		EntityInstance instance = findSingleton(entityName);
		if (instance != null) {
			return instance;
		}
		if (!create) {
			throw new UnknownInstanceException(entityName, "There is no singleton instance of " + entityName);
		}
		if (!definition.isSingleton()) {
			throw new CreateInstanceException("The entity " + entityName + " is not a singleton");
		}
		return createInstance(entityName);
	}

	private EntityInstance findSingleton(String entityName) {
		for (EntityInstance instance : instances.values()) {
			if (instance.getEntityDefinition().getName().equals(entityName) && instance.getEntityDefinition().isSingleton()) {
				return instance;
			}
		}
		return null;
	}

	@Override
	public IEntityInstance getInstanceByName(String entityName, String name) {
		metaModel.getEntityDefinition(entityName);
		EntityInstance instance = findByName(entityName, name);
		if (instance != null) {
			return instance;
		}
		for (EntityInstance other : instances.values()) {
			if (name != null && name.equals(other.getName())) {
				throw new InstanceCastException(other.getEntityDefinition().getName(), entityName);
			}
		}
		throw new UnknownInstanceException(entityName, "There is no instance of " + entityName + " named " + name);
	}

	private EntityInstance findByName(String entityName, String name) {
		for (EntityInstance instance : instances.values()) {
			if (name != null && name.equals(instance.getName()) && instance.getEntityDefinition().isKindOf(entityName)) {
				return instance;
			}
		}
		return null;
	}

	@Override
	public IEntityInstance getInstanceById(String entityName, GUID id) {
		metaModel.getEntityDefinition(entityName);
		EntityInstance instance = find(id);
		if (instance == null) {
			throw new UnknownInstanceException(entityName, "There is no instance of " + entityName + " with id " + id);
		}
		if (!instance.getEntityDefinition().isKindOf(entityName)) {
			throw new InstanceCastException(instance.getEntityDefinition().getName(), entityName);
		}
		return instance;
	}

	@Override
	public IEntityInstance getInstance(EntityValue reference) {
		return resolve(reference);
	}

	EntityInstance resolve(EntityValue reference) {
		if (reference == null || reference.isUnknown()) {
			throw new UnknownInstanceException(reference == null ? null : reference.getTypeName(), "The instance reference is unknown");
		}
		EntityInstance instance = find(reference.getId());
		if (instance == null) {
			throw new UnknownInstanceException(reference.getTypeName(), "There is no instance " + reference.stringValue());
		}
		return instance;
	}

	EntityInstance find(GUID id) {
		return id == null ? null : instances.get(id.getValue());
	}

	@Override
	public IEntityInstance getActiveInstance(String entityName) {
		IEntityDefinition definition = metaModel.getEntityDefinition(entityName);
		if (definition.isSingleton()) {
			return getSingletonInstance(entityName, true);
		}
		EntityInstance instance = active.get(entityName);
		if (instance == null) {
			throw new UnknownInstanceException(entityName, "There is no active instance of " + entityName);
		}
		return instance;
	}

	@Override
	public void setActiveInstance(IEntityInstance instance) {
		EntityInstance own = resolve(instance.getInstanceReference());
		for (IEntityDefinition e = own.getEntityDefinition(); e != null; e = e.getSuperType()) {
			active.put(e.getName(), own);
		}
	}

	@Override
	public IEntityInstance[] getAllInstancesForEntity(String entityName, boolean includeSubTypes) {
		metaModel.getEntityDefinition(entityName);
		List<IEntityInstance> result = new ArrayList<IEntityInstance>();
		for (EntityInstance instance : instances.values()) {
			IEntityDefinition definition = instance.getEntityDefinition();
			if (includeSubTypes ? definition.isKindOf(entityName) : definition.getName().equals(entityName)) {
				result.add(instance);
			}
		}
		return result.toArray(new IEntityInstance[result.size()]);
	}

	@Override
	public IEntityInstance[] getAllInstances() {
		return instances.values().toArray(new IEntityInstance[instances.size()]);
	}

	@Override
	public void deleteInstance(IEntityInstance instance, boolean removeReferences) {
		EntityInstance removed = instances.remove(instance.getId().getValue());
		if (removed == null) {
			throw new UnknownInstanceException(instance.getEntityDefinition().getName(), "There is no instance " + instance);
		}
		active.values().removeAll(Collections.singleton(removed));
		if (removeReferences) {
			for (EntityInstance other : instances.values()) {
				other.removeReferencesTo(removed.getId());
			}
		}
	}

	@Override
	public String toString() {
		return "Profile" + instances.values();
	}
}
