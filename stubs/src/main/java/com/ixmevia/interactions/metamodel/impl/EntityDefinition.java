/*
 * Stand-in for the host platform's class com.ixmevia.interactions.metamodel.impl.EntityDefinition: the host is not in this repository.
 */
package com.ixmevia.interactions.metamodel.impl;

import com.ixmevia.interactions.metamodel.IAttributeDefinition;
import com.ixmevia.interactions.metamodel.IEntityDefinition;
import com.ixmevia.interactions.metamodel.exception.UnknownAttributeException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EntityDefinition implements IEntityDefinition {

	private final String name;
	private final boolean singleton;
	private boolean abstractEntity;
	private IEntityDefinition superType;
	private final Map<String, IAttributeDefinition> attributes = new LinkedHashMap<String, IAttributeDefinition>();

	public EntityDefinition(String name, boolean singleton) {
		this.name = name;
		this.singleton = singleton;
	}

	/** Adds an attribute; an {@link AttributeDefinition} learns its entity here. */
	public EntityDefinition addAttribute(IAttributeDefinition attribute) {
		if (attribute instanceof AttributeDefinition) {
			((AttributeDefinition) attribute).setEntityName(name);
		}
		attributes.put(attribute.getName(), attribute);
		return this;
	}

	public EntityDefinition setAbstract(boolean abstractEntity) {
		this.abstractEntity = abstractEntity;
		return this;
	}

	public EntityDefinition setSuperType(IEntityDefinition superType) {
		this.superType = superType;
		return this;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean isSingleton() {
		return singleton;
	}

	@Override
	public boolean isAbstract() {
		return abstractEntity;
	}

	@Override
	public IEntityDefinition getSuperType() {
		return superType;
	}

	@Override
	public boolean isKindOf(String entityName) {
		for (IEntityDefinition e = this; e != null; e = e.getSuperType()) {
			if (e.getName().equals(entityName)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public IAttributeDefinition[] getAttributes(boolean inherited) {
		List<IAttributeDefinition> result = new ArrayList<IAttributeDefinition>();
		if (inherited && superType != null) {
			for (IAttributeDefinition a : superType.getAttributes(true)) {
				if (!attributes.containsKey(a.getName())) {
					result.add(a);
				}
			}
		}
		result.addAll(attributes.values());
		return result.toArray(new IAttributeDefinition[result.size()]);
	}

	@Override
	public IAttributeDefinition getAttribute(String attributeName) {
		IAttributeDefinition attribute = attributes.get(attributeName);
		if (attribute != null) {
			return attribute;
		}
		if (superType != null && superType.containsAttribute(attributeName)) {
			return superType.getAttribute(attributeName);
		}
		throw new UnknownAttributeException(name, attributeName);
	}

	@Override
	public boolean containsAttribute(String attributeName) {
		return attributes.containsKey(attributeName) || (superType != null && superType.containsAttribute(attributeName));
	}

	@Override
	public String toString() {
		return name;
	}
}
