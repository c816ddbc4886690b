/*
 * Stand-in for the host platform's class com.ixmevia.interactions.profile.impl.AttributeValue: the host is not in this repository.
 */
package com.ixmevia.interactions.profile.impl;

import com.ixmevia.interactions.foundation.IValue;
import com.ixmevia.interactions.metamodel.IAttributeDefinition;
import com.ixmevia.interactions.profile.IAttributeValue;
import com.ixmevia.interactions.profile.SourceType;

/** A snapshot of an attribute's state. */
public class AttributeValue implements IAttributeValue {

	private final IAttributeDefinition definition;
	private final IValue value;
	private final SourceType sourceType;

	public AttributeValue(IAttributeDefinition definition, IValue value, SourceType sourceType) {
		this.definition = definition;
		this.value = value;
		this.sourceType = sourceType;
	}

	@Override
	public IAttributeDefinition getDefinition() {
		return definition;
	}

	@Override
	public IValue getValue() {
		return value;
	}

	@Override
	public SourceType getSourceType() {
		return sourceType;
	}

	@Override
	public boolean isUnknown() {
		return value.isUnknown();
	}

	@Override
	public boolean isMultiValue() {
		return definition.isMultiValue();
	}

	@Override
	public boolean hasSingleValue() {
		return !value.isUnknown() && (value.isSingleValue() || value.toListValue().getValueCount() == 1);
	}

	@Override
	public boolean hasMultipleValues() {
		return !value.isUnknown() && !value.isSingleValue() && value.toListValue().getValueCount() > 1;
	}

	@Override
	public String toString() {
		return definition.getFullName() + "=" + value + " (" + sourceType + ")";
	}
}
