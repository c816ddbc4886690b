/*
 * Stand-in for the host platform's class com.ixmevia.interactions.metamodel.IAttributeDefinition: the host is not in this repository.
 */
package com.ixmevia.interactions.metamodel;

import com.ixmevia.interactions.foundation.DataType;

public interface IAttributeDefinition {

	String getName();

	/** "Entity.attribute". */
	String getFullName();

	DataType getDataType();

	boolean isMultiValue();

	/** The domain of allowed values, or null. */
	IDomainDefinition getDomain();

	/** The relation of an entity-typed attribute, null for other attributes. */
	IRelationDefinition getRelation();

	/** True when the attribute refers to an aggregate, an aggregate version or a document. */
	boolean isReference();

	/** The reference definition, null when {@link #isReference()} is false. */
	IReferenceDefinition getReferenceDefinition();
}
