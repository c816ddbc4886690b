/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.types.EntityValue: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.types;

import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.GUID;
import com.ixmevia.interactions.foundation.IValueFormatter;
import com.ixmevia.interactions.foundation.convert.ConversionException;

/**
 * A reference to an entity instance: its entity type, id and (optional) name. Its text form is
 * "type:id" or "type:id:name", read back by valueOf(String). Equality is by type and id.
 */
public class EntityValue extends AbstractValue {

	private static final long serialVersionUID = 1L;

	public static final EntityValue UNKNOWN = new EntityValue();

	private final String typeName;
	private final GUID id;
	private final String name;

	private EntityValue() {
		super(null);
		this.typeName = null;
		this.id = null;
		this.name = null;
	}

	public EntityValue(String typeName, GUID id, String name) {
		super(typeName + ":" + id.getValue());
		this.typeName = typeName;
		this.id = id;
		this.name = name;
	}

	/** Reads "type:id" or "type:id:name"; null or empty gives UNKNOWN. */
	public static EntityValue valueOf(String reference) {
		if (reference == null || reference.isEmpty()) {
			return UNKNOWN;
		}
		String[] parts = reference.split(":", 3);
		if (parts.length < 2 || parts[0].isEmpty() || parts[1].isEmpty()) {
			throw new ConversionException("Not an entity reference: '" + reference + "'");
		}
		return new EntityValue(parts[0], GUID.valueOf(parts[1]), parts.length == 3 ? parts[2] : null);
	}

	public DataType getDataType() {
		return DataType.ENTITY;
	}

	public String getTypeName() {
		return typeName;
	}

	public GUID getId() {
		return id;
	}

	/** The instance name, null for an unnamed instance. */
	public String getName() {
		return name;
	}

	@Override
	protected String format() {
		return name == null ? (String) value : value + ":" + name;
	}

	@Override
	public String getDisplayValue(String languageCode, IValueFormatter formatter) {
		if (isUnknown()) {
			return "";
		}
		return name != null ? name : id.getValue();
	}
}
