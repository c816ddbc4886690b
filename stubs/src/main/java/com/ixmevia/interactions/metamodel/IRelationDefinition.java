/*
 * Stand-in for the host platform's class com.ixmevia.interactions.metamodel.IRelationDefinition: the host is not in this repository.
 */
package com.ixmevia.interactions.metamodel;

public interface IRelationDefinition {

	/** The target entity. */
	String getEntityName();

	/** True for the computed reverse side of a relation defined on the target entity. */
	boolean isReverseAttribute();

	/** For a reverse attribute: the attribute of the target entity that it mirrors; otherwise null. */
	String getReverseOf();
}
