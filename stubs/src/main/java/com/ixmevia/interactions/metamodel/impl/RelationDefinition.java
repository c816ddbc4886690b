/*
 * Stand-in for the host platform's class com.ixmevia.interactions.metamodel.impl.RelationDefinition: the host is not in this repository.
 */
package com.ixmevia.interactions.metamodel.impl;

import com.ixmevia.interactions.metamodel.IRelationDefinition;

public class RelationDefinition implements IRelationDefinition {

	private final String entityName;
	private final String reverseOf;

	/** @param reverseOf null for a plain relation, else the mirrored attribute of the target entity */
	public RelationDefinition(String entityName, String reverseOf) {
		this.entityName = entityName;
		this.reverseOf = reverseOf;
	}

	@Override
	public String getEntityName() {
		return entityName;
	}

	@Override
	public boolean isReverseAttribute() {
		return reverseOf != null;
	}

	@Override
	public String getReverseOf() {
		return reverseOf;
	}
}
