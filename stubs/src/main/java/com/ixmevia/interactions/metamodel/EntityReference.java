/*
 * Stand-in for the host platform's class com.ixmevia.interactions.metamodel.EntityReference: the host is not in this repository.
 */
package com.ixmevia.interactions.metamodel;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** An entity taking part in an aggregate: root or not, and the relations followed from it. */
public class EntityReference implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String entityName;
	private final boolean root;
	private final Set<String> relations;

	public EntityReference(String entityName, boolean root, String... relations) {
		this.entityName = entityName;
		this.root = root;
		this.relations = new LinkedHashSet<String>(Arrays.asList(relations));
	}

	public String getEntityName() {
		return entityName;
	}

	public boolean isRoot() {
		return root;
	}

	public boolean containsRelation(String relationName) {
		return relations.contains(relationName);
	}

	public Set<String> getRelations() {
		return Collections.unmodifiableSet(relations);
	}

	@Override
	public String toString() {
		return entityName + (root ? "(root)" : "") + relations;
	}
}
