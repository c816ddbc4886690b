/*
 * Stand-in for the host platform's class com.ixmevia.interactions.metamodel.IEntityDefinition: the host is not in this repository.
 */
package com.ixmevia.interactions.metamodel;

import com.ixmevia.interactions.metamodel.exception.UnknownAttributeException;

public interface IEntityDefinition {

	String getName();

	boolean isSingleton();

	boolean isAbstract();

	/** The parent entity, or null. */
	IEntityDefinition getSuperType();

	/** True when this entity is the named one or inherits from it. */
	boolean isKindOf(String entityName);

	/** The attributes of this entity, with those of its supertypes first when inherited is true. */
	IAttributeDefinition[] getAttributes(boolean inherited);

	/** An attribute of this entity or of a supertype. */
	IAttributeDefinition getAttribute(String name) throws UnknownAttributeException;

	boolean containsAttribute(String name);
}
