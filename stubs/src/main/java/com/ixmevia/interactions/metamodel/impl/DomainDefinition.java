/*
 * Stand-in for the host platform's class com.ixmevia.interactions.metamodel.impl.DomainDefinition: the host is not in this repository.
 */
package com.ixmevia.interactions.metamodel.impl;

import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.IPrimitiveValue;
import com.ixmevia.interactions.foundation.IValue;
import com.ixmevia.interactions.metamodel.IDomainDefinition;

import java.util.Arrays;
import java.util.Comparator;

public class DomainDefinition implements IDomainDefinition {

	private final String name;
	private final IPrimitiveValue[] values;

	public DomainDefinition(String name, DataType dataType, IPrimitiveValue... values) {
		this.name = name;
		this.values = values.clone();
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean contains(IValue value) {
		if (value.isSingleValue()) {
			return containsOne(value);
		}
		for (IPrimitiveValue v : value.toListValue().getValues()) {
			if (!containsOne(v)) {
				return false;
			}
		}
		return true;
	}

	private boolean containsOne(IValue value) {
		for (IPrimitiveValue v : values) {
			if (v.equals(value) || (!v.isUnknown() && !value.isUnknown() && v.stringValue().equals(value.stringValue()))) {
				return true;
			}
		}
		return false;
	}

	/** Natural order when the values are comparable, else by their text. */
	@Override
	public IPrimitiveValue[] getSortedValues() {
		IPrimitiveValue[] sorted = values.clone();
		boolean comparable = true;
		for (IPrimitiveValue v : sorted) {
			comparable &= v instanceof Comparable;
		}
		if (comparable) {
			Arrays.sort(sorted);
		} else {
			Arrays.sort(sorted, new Comparator<IPrimitiveValue>() {
				@Override
				public int compare(IPrimitiveValue a, IPrimitiveValue b) {
					return String.valueOf(a.stringValue()).compareTo(String.valueOf(b.stringValue()));
				}
			});
		}
		return sorted;
	}

	@Override
	public String toString() {
		return name;
	}
}
