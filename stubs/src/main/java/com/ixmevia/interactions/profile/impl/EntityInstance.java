/*
 * Stand-in for the host platform's class com.ixmevia.interactions.profile.impl.EntityInstance: the host is not in this repository.
 */
package com.ixmevia.interactions.profile.impl;

import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.GUID;
import com.ixmevia.interactions.foundation.IPrimitiveValue;
import com.ixmevia.interactions.foundation.IValue;
import com.ixmevia.interactions.foundation.convert.Converter;
import com.ixmevia.interactions.foundation.types.EntityValue;
import com.ixmevia.interactions.foundation.types.IntegerValue;
import com.ixmevia.interactions.foundation.types.ListValue;
import com.ixmevia.interactions.metamodel.IAttributeDefinition;
import com.ixmevia.interactions.metamodel.IEntityDefinition;
import com.ixmevia.interactions.profile.IAttributeValue;
import com.ixmevia.interactions.profile.IEntityInstance;
import com.ixmevia.interactions.profile.SourceType;
import com.ixmevia.interactions.profile.exception.InstanceCastException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An instance held by a {@link Profile}. Single values are kept as primitive values, multiple values
 * as a list value; values of another data type are converted through their text. Relations hold
 * entity values; reverse relations are computed from the relations they mirror.
 */
public class EntityInstance implements IEntityInstance {

	private final Profile profile;
	private final IEntityDefinition definition;
	private final GUID id;
	private final String name;
	private final boolean staticInstance;
	private final EntityValue reference;
	private final Map<String, IValue> values = new HashMap<String, IValue>();
	private final Map<String, SourceType> sources = new HashMap<String, SourceType>();

	EntityInstance(Profile profile, IEntityDefinition definition, GUID id, String name, boolean staticInstance) {
		this.profile = profile;
		this.definition = definition;
		this.id = id;
		this.name = name;
		this.staticInstance = staticInstance;
		this.reference = new EntityValue(definition.getName(), id, name);
	}

	@Override
	public IEntityDefinition getEntityDefinition() {
		return definition;
	}

	@Override
	public GUID getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean isStaticInstance() {
		return staticInstance;
	}

	@Override
	public EntityValue getInstanceReference() {
		return reference;
	}

	@Override
	public IAttributeValue getAttributeState(String attribute) {
		IAttributeDefinition a = definition.getAttribute(attribute);
		if (a.getRelation() != null && a.getRelation().isReverseAttribute()) {
			return new AttributeValue(a, reverseValue(a), SourceType.SYSTEM);
		}
		IValue value = values.get(attribute);
		if (value == null) {
			return new AttributeValue(a, unknownFor(a), SourceType.UNKNOWN);
		}
		return new AttributeValue(a, value, sources.get(attribute));
	}

	@Override
	public IValue getValue(String attribute) {
		return getAttributeState(attribute).getValue();
	}

	@Override
	public IEntityInstance[] getInstanceValues(String attribute) {
		List<IEntityInstance> result = new ArrayList<IEntityInstance>();
		for (IPrimitiveValue v : elements(getValue(attribute))) {
			EntityInstance target = profile.find(((EntityValue) v).getId());
			if (target != null) {
				result.add(target);
			}
		}
		return result.toArray(new IEntityInstance[result.size()]);
	}

	@Override
	public void setValue(String attribute, IValue value) {
		setValue(attribute, value, SourceType.USER);
	}

	@Override
	public void setValue(String attribute, long value) {
		setValue(attribute, new IntegerValue(value), SourceType.USER);
	}

	@Override
	public void setValue(String attribute, IValue value, SourceType source) {
		IAttributeDefinition a = writable(attribute);
		if (value == null || value.isUnknown()) {
			clearValue(attribute);
			return;
		}
		List<IPrimitiveValue> items = convert(a, elements(value));
		if (a.isMultiValue()) {
			store(a, list(a, items), source);
		} else if (items.size() > 1) {
			throw new IllegalArgumentException("Several values for the single-valued attribute " + a.getFullName() + ": " + value);
		} else if (items.isEmpty()) {
			clearValue(attribute);
		} else {
			store(a, items.get(0), source);
		}
	}

	@Override
	public void addValue(String attribute, IValue value) {
		IAttributeDefinition a = writable(attribute);
		if (!a.isMultiValue()) {
			setValue(attribute, value);
			return;
		}
		if (value == null || value.isUnknown()) {
			return;
		}
		List<IPrimitiveValue> items = new ArrayList<IPrimitiveValue>(elements(getValue(attribute)));
		items.addAll(convert(a, elements(value)));
		store(a, list(a, items), SourceType.USER);
	}

	@Override
	public void removeValue(String attribute, IValue value) {
		IAttributeDefinition a = writable(attribute);
		if (value == null || value.isUnknown()) {
			return;
		}
		List<IPrimitiveValue> removed = convert(a, elements(value));
		List<IPrimitiveValue> items = new ArrayList<IPrimitiveValue>();
		for (IPrimitiveValue item : elements(getValue(attribute))) {
			boolean keep = true;
			for (IPrimitiveValue r : removed) {
				keep &= !same(item, r);
			}
			if (keep) {
				items.add(item);
			}
		}
		if (items.isEmpty()) {
			clearValue(attribute);
		} else if (a.isMultiValue()) {
			store(a, list(a, items), SourceType.USER);
		}
	}

	@Override
	public void clearValue(String attribute) {
		writable(attribute);
		values.remove(attribute);
		sources.remove(attribute);
	}

	/** Drops every reference to the given instance from this instance's relations. */
	void removeReferencesTo(GUID target) {
		for (IAttributeDefinition a : definition.getAttributes(true)) {
			if (DataType.ENTITY.equals(a.getDataType()) && values.containsKey(a.getName())) {
				List<IPrimitiveValue> items = new ArrayList<IPrimitiveValue>();
				for (IPrimitiveValue v : elements(values.get(a.getName()))) {
					if (!((EntityValue) v).getId().getValue().equals(target.getValue())) {
						items.add(v);
					}
				}
				if (items.isEmpty()) {
					clearValue(a.getName());
				} else if (a.isMultiValue()) {
					store(a, list(a, items), sources.get(a.getName()));
				}
			}
		}
	}

	private IAttributeDefinition writable(String attribute) {
		IAttributeDefinition a = definition.getAttribute(attribute);
		if (a.getRelation() != null && a.getRelation().isReverseAttribute()) {
			throw new IllegalArgumentException("The reverse relation " + a.getFullName() + " is computed and cannot be set");
		}
		return a;
	}

	private void store(IAttributeDefinition a, IValue value, SourceType source) {
		values.put(a.getName(), value);
		sources.put(a.getName(), source);
	}

	/** The instances of the mirrored relation that refer to this instance. */
	private IValue reverseValue(IAttributeDefinition a) {
		List<IPrimitiveValue> items = new ArrayList<IPrimitiveValue>();
		for (IEntityInstance other : profile.getAllInstancesForEntity(a.getRelation().getEntityName(), true)) {
			for (IEntityInstance target : other.getInstanceValues(a.getRelation().getReverseOf())) {
				if (target == this) {
					items.add(other.getInstanceReference());
				}
			}
		}
		return items.isEmpty() ? unknownFor(a) : list(a, items);
	}

	private List<IPrimitiveValue> convert(IAttributeDefinition a, List<IPrimitiveValue> items) {
		List<IPrimitiveValue> result = new ArrayList<IPrimitiveValue>();
		for (IPrimitiveValue v : items) {
			if (v.isUnknown()) {
				continue;
			}
			if (DataType.ENTITY.equals(a.getDataType())) {
				if (!(v instanceof EntityValue)) {
					throw new IllegalArgumentException("Not an instance reference for " + a.getFullName() + ": " + v);
				}
				EntityInstance target = profile.resolve((EntityValue) v);
				String required = a.getRelation() == null ? null : a.getRelation().getEntityName();
				if (required != null && !target.getEntityDefinition().isKindOf(required)) {
					throw new InstanceCastException(target.getEntityDefinition().getName(), required);
				}
				result.add(target.getInstanceReference());
			} else if (a.getDataType().equals(v.getDataType())) {
				result.add(v);
			} else {
				result.add(new Converter().parse(v.stringValue(), a.getDataType()));
			}
		}
		return result;
	}

	private static List<IPrimitiveValue> elements(IValue value) {
		List<IPrimitiveValue> result = new ArrayList<IPrimitiveValue>();
		if (value == null || value.isUnknown()) {
			return result;
		}
		if (value.isSingleValue()) {
			result.add((IPrimitiveValue) value.toSingleValue());
		} else {
			for (IPrimitiveValue v : value.toListValue().getValues()) {
				result.add(v);
			}
		}
		return result;
	}

	private static boolean same(IPrimitiveValue a, IPrimitiveValue b) {
		if (a instanceof EntityValue && b instanceof EntityValue) {
			return ((EntityValue) a).getId().getValue().equals(((EntityValue) b).getId().getValue());
		}
		return a.equals(b) || (a.getDataType().equals(b.getDataType()) && a.stringValue().equals(b.stringValue()));
	}

	private static IValue list(IAttributeDefinition a, List<IPrimitiveValue> items) {
		return new ListValue(a.getDataType(), items.toArray(new IPrimitiveValue[items.size()]));
	}

	private static IValue unknownFor(IAttributeDefinition a) {
		return a.isMultiValue() ? ListValue.unknownFor(a.getDataType()) : Converter.unknownFor(a.getDataType());
	}

	@Override
	public String toString() {
		return definition.getName() + "[" + (name != null ? name : id.getValue()) + "]";
	}
}
