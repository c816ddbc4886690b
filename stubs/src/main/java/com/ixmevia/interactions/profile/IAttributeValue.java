/*
 * Stand-in for the host platform's class com.ixmevia.interactions.profile.IAttributeValue: the host is not in this repository.
 */
package com.ixmevia.interactions.profile;

import com.ixmevia.interactions.foundation.IValue;
import com.ixmevia.interactions.metamodel.IAttributeDefinition;

/** The state of one attribute of an instance: its value and where it came from. */
public interface IAttributeValue {

	IAttributeDefinition getDefinition();

	/** The value: a single value, or a list value for a multi-valued attribute. */
	IValue getValue();

	SourceType getSourceType();

	boolean isUnknown();

	boolean isMultiValue();

	/** Known and holding exactly one value. */
	boolean hasSingleValue();

	/** Known and holding more than one value. */
	boolean hasMultipleValues();
}
