/*
 * Stand-in for the host platform's class com.ixmevia.interactions.metamodel.IMetadataDefinition: the host is not in this repository.
 */
package com.ixmevia.interactions.metamodel;

import com.ixmevia.interactions.foundation.DataType;

/** A custom metadata field of an aggregate, computed from an expression. */
public interface IMetadataDefinition {

	String getName();

	String getExpression();

	DataType getDataType();

	boolean isMultiValued();

	IDomainDefinition getDomain();
}
