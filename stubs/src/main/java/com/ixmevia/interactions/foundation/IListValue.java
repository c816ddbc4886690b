/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.IListValue: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation;

/**
 * A list of single values of one data type.
 */
public interface IListValue extends IValue {

	IPrimitiveValue[] getValues();

	/** The values in their natural order (unknown first). */
	IPrimitiveValue[] getSortedValues();

	int getValueCount();

	IPrimitiveValue getValueAt(int index);

	boolean isEmpty();
}
