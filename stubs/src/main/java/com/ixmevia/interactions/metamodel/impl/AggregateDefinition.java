/*
 * Stand-in for the host platform's class com.ixmevia.interactions.metamodel.impl.AggregateDefinition: the host is not in this repository.
 */
package com.ixmevia.interactions.metamodel.impl;

import com.ixmevia.interactions.metamodel.EntityReference;
import com.ixmevia.interactions.metamodel.IAggregateDefinition;
import com.ixmevia.interactions.metamodel.IMetadataDefinition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AggregateDefinition implements IAggregateDefinition {

	private final String name;
	private final List<String> roles = new ArrayList<String>();
	private final Map<String, EntityReference> references = new LinkedHashMap<String, EntityReference>();
	private final Map<String, IMetadataDefinition> metadata = new LinkedHashMap<String, IMetadataDefinition>();

	public AggregateDefinition(String name) {
		this.name = name;
	}

	public AggregateDefinition addRole(String role) {
		roles.add(role);
		return this;
	}

	public AggregateDefinition addEntityReference(EntityReference reference) {
		references.put(reference.getEntityName(), reference);
		return this;
	}

	public AggregateDefinition addMetadata(IMetadataDefinition definition) {
		metadata.put(definition.getName(), definition);
		return this;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public List<String> getRoles() {
		return Collections.unmodifiableList(roles);
	}

	@Override
	public boolean hasAnyRole(Collection<String> userRoles) {
		if (roles.isEmpty()) {
			return true;
		}
		if (userRoles != null) {
			for (String role : roles) {
				for (String userRole : userRoles) {
					if (role.equalsIgnoreCase(userRole)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public EntityReference[] getEntityReferences() {
		return references.values().toArray(new EntityReference[references.size()]);
	}

	@Override
	public boolean containsEntityReference(String entityName) {
		return references.containsKey(entityName);
	}

	@Override
	public EntityReference getEntityReference(String entityName) {
		return references.get(entityName);
	}

	@Override
	public IMetadataDefinition[] getMetadata() {
		return metadata.values().toArray(new IMetadataDefinition[metadata.size()]);
	}

	@Override
	public boolean containsMetadata(String metadataName) {
		return metadata.containsKey(metadataName);
	}

	@Override
	public IMetadataDefinition getMetadata(String metadataName) {
		return metadata.get(metadataName);
	}

	@Override
	public String toString() {
		return name;
	}
}
