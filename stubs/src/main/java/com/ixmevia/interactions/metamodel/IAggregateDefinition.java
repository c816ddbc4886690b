/*
 * Stand-in for the host platform's class com.ixmevia.interactions.metamodel.IAggregateDefinition: the host is not in this repository.
 */
package com.ixmevia.interactions.metamodel;

import java.util.Collection;
import java.util.List;

/** An aggregate: a set of entities stored together, with roles and metadata. */
public interface IAggregateDefinition {

	String getName();

	/** The roles allowed to use the aggregate; empty means everyone. */
	List<String> getRoles();

	/** True when there are no roles or one of the given roles (case ignored) is an aggregate role. */
	boolean hasAnyRole(Collection<String> roles);

	EntityReference[] getEntityReferences();

	boolean containsEntityReference(String entityName);

	/** The reference of the named entity, or null. */
	EntityReference getEntityReference(String entityName);

	IMetadataDefinition[] getMetadata();

	boolean containsMetadata(String name);

	/** The named metadata definition, or null. */
	IMetadataDefinition getMetadata(String name);
}
