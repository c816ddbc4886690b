/*
 * Stand-in for the host platform's class com.ixmevia.interactions.profile.IEntityInstance: the host is not in this repository.
 */
package com.ixmevia.interactions.profile;

import com.ixmevia.interactions.foundation.GUID;
import com.ixmevia.interactions.foundation.IValue;
import com.ixmevia.interactions.foundation.types.EntityValue;
import com.ixmevia.interactions.metamodel.IEntityDefinition;

/** An instance of an entity in a profile. Values set through these methods come from the user unless told otherwise. */
public interface IEntityInstance {

	IEntityDefinition getEntityDefinition();

	GUID getId();

	/** The name of a named (e.g. static) instance, else null. */
	String getName();

	boolean isStaticInstance();

	/** A value that refers to this instance. */
	EntityValue getInstanceReference();

	IAttributeValue getAttributeState(String attribute);

	IValue getValue(String attribute);

	/** The instances a relation attribute refers to (none when unknown). */
	IEntityInstance[] getInstanceValues(String attribute);

	void setValue(String attribute, IValue value);

	/** Sets an integer value. */
	void setValue(String attribute, long value);

	void setValue(String attribute, IValue value, SourceType source);

	/** Appends to a multi-valued attribute. */
	void addValue(String attribute, IValue value);

	/** Removes the value from a multi-valued attribute, or clears a single one holding it. */
	void removeValue(String attribute, IValue value);

	/** Makes the attribute unknown. */
	void clearValue(String attribute);
}
