/*
 * Fixed set of aggregate fields. Each pairs a name, a DataType and an accessor that reads one
 * property of an Aggregate and wraps it in the matching IValue. Callers resolve a field by name
 * with forName, can check getDataType, and then call get(aggregate) to extract the value. Equality
 * goes by name, ignoring case. The accessor interface is Serializable so that a serialized
 * FieldType carries its accessor with it.
 */
package com.ixmevia.plugin.aggregatedao.container;

import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.IValue;
import com.ixmevia.interactions.foundation.exception.SysException;
import com.ixmevia.interactions.foundation.types.BooleanValue;
import com.ixmevia.interactions.foundation.types.DateTimeValue;
import com.ixmevia.interactions.foundation.types.IntegerValue;
import com.ixmevia.interactions.foundation.types.StringValue;
import com.ixmevia.plugin.aggregatedao.model.Aggregate;
import com.ixmevia.web.functional.Require;

import java.io.Serializable;

/**
 * Field type.
 *
 */
public final class FieldType implements Serializable {
	
	/**
	 * forName has no branch for "ObjectID", so this constant is reachable only by direct
	 * reference, and forName("ObjectID") throws.
	 */
	public static final FieldType INTERNAL_ID = new FieldType("ObjectID", DataType.INTEGER, new FieldAccessor() {
		// Every accessor checks the aggregate with Require.notNull, using a message that names the
		// field, before any getter is called.
		@Override 
		public IValue get(final Aggregate aggregate) { return new IntegerValue((Require.notNull(aggregate, "Cannot access field INTERNAL_ID of null aggregate")).getObjectId()); }
	});
	
	public static final FieldType ID = new FieldType("ID", DataType.INTEGER, new FieldAccessor() {
		@Override
		public IValue get(final Aggregate aggregate) { return new IntegerValue((Require.notNull(aggregate, "Cannot access field ID of null aggregate")).getAggregateId()); }
	});
	
	/**
	 * Its name is "Name", not "Type", so forName("name") returns TYPE while forName("type")
	 * throws.
	 */
	public static final FieldType TYPE = new FieldType("Name", DataType.STRING, new FieldAccessor() {
		@Override
		public IValue get(final Aggregate aggregate) { return new StringValue((Require.notNull(aggregate, "Cannot access field TYPE of null aggregate")).getType()); }
	});
	
	public static final FieldType CREATION_DATE = new FieldType("CreationDate", DataType.DATETIME, new FieldAccessor() {
		@Override
		public IValue get(final Aggregate aggregate) { return new DateTimeValue((Require.notNull(aggregate, "Cannot access field CREATION_DATE of null aggregate")).getCreationDate()); }
	});
	
	public static final FieldType CREATED_BY_USERNAME = new FieldType("CreatedByUsername", DataType.STRING, new FieldAccessor() {
		@Override
		public IValue get(final Aggregate aggregate) { return new StringValue((Require.notNull(aggregate, "Cannot access field CREATED_BY_USERNAME of null aggregate")).getCreatedByUsername()); }
	});
	
	/**
	 * The creator id is typed STRING and wrapped in a StringValue, unlike the INTEGER ids above.
	 */
	public static final FieldType CREATED_BY_ID = new FieldType("CreatedByID", DataType.STRING, new FieldAccessor() {
		@Override
		public IValue get(final Aggregate aggregate) { return new StringValue((Require.notNull(aggregate, "Cannot access field CREATED_BY_ID of null aggregate")).getCreatedById()); }
	});
	
	public static final FieldType LAST_UPDATED = new FieldType("LastUpdated", DataType.DATETIME, new FieldAccessor() {
		@Override
		public IValue get(final Aggregate aggregate) { return new DateTimeValue((Require.notNull(aggregate, "Cannot access field LAST_UPDATED of null aggregate")).getLastUpdated()); }
	});
	
	public static final FieldType LAST_UPDATED_BY_USERNAME = new FieldType("LastUpdatedByUsername", DataType.STRING, new FieldAccessor() {
		@Override
		public IValue get(final Aggregate aggregate) { return new StringValue((Require.notNull(aggregate, "Cannot access field LAST_UPDATED_BY_USERNAME of null aggregate")).getLastUpdatedByUsername()); }
	});
	
	public static final FieldType LAST_UPDATED_BY_ID = new FieldType("LastUpdatedByID", DataType.STRING, new FieldAccessor() {
		@Override
		public IValue get(final Aggregate aggregate) { return new StringValue((Require.notNull(aggregate, "Cannot access field LAST_UPDATED_BY_ID of null aggregate")).getLastUpdatedById()); }
	});
	
	public static final FieldType VERSION = new FieldType("Version", DataType.INTEGER, new FieldAccessor() {
		@Override
		public IValue get(final Aggregate aggregate) { return new IntegerValue((Require.notNull(aggregate, "Cannot access field VERSION of null aggregate")).getVersion()); }
	});
	
	/**
	 * The upper-case name still matches "latest", because lookup and equality ignore case.
	 */
	public static final FieldType LATEST = new FieldType("LATEST", DataType.BOOLEAN, new FieldAccessor() {
		@Override
		public IValue get(final Aggregate aggregate) { return new BooleanValue((Require.notNull(aggregate, "Cannot access field LATEST of null aggregate")).isLatest()); }
	});
	
	public static FieldType forName(final String name) {
		// Names are tested in order and the first case-insensitive match wins; for example,
		// forName("version") falls through nine tests to VERSION. A null name matches nothing and
		// ends in SysException.
		if (ID.name.equalsIgnoreCase(name)) { return ID; }
		else if (TYPE.name.equalsIgnoreCase(name)) { return TYPE; }
		else if (CREATION_DATE.name.equalsIgnoreCase(name)) { return CREATION_DATE; }
		else if (CREATED_BY_USERNAME.name.equalsIgnoreCase(name)) { return CREATED_BY_USERNAME; }
		else if (CREATED_BY_ID.name.equalsIgnoreCase(name)) { return CREATED_BY_ID; }
		else if (LAST_UPDATED.name.equalsIgnoreCase(name)) { return LAST_UPDATED; }
		else if (LAST_UPDATED_BY_USERNAME.name.equalsIgnoreCase(name)) { return LAST_UPDATED_BY_USERNAME; }
		else if (LAST_UPDATED_BY_ID.name.equalsIgnoreCase(name)) { return LAST_UPDATED_BY_ID; }
		else if (VERSION.name.equalsIgnoreCase(name)) { return VERSION; }
		else if (LATEST.name.equalsIgnoreCase(name)) { return LATEST; }
		else throw new SysException("Unknown field type: " + name);
	}
	
	private final String name;
	private final DataType type;
	/**
	 * Holds the per-field extraction logic that get delegates to.
	 */
	private final FieldAccessor accessor;
	
	/**
	 * The constructor is private, so the declared constants are the only instances.
	 */
	private FieldType(final String name, final DataType type, final FieldAccessor accessor) { 
		this.name = name; 
		this.type = type; 
		this.accessor = accessor;
	}
	
	public String getName() {
		return name;
	}
	
	public DataType getDataType() {
		return type;
	}
	
	/**
	 * Delegates to the field's accessor, so a null aggregate fails inside it with that field's
	 * message.
	 */
	public IValue get(final Aggregate aggregate) {
		return accessor.get(aggregate);
	}
	
	@Override
	public int hashCode() {
		return name.hashCode();
	}
	
	@Override
	public boolean equals(final Object obj) {
		if (obj instanceof FieldType) {
			final FieldType other = (FieldType) obj;
			// Compares names ignoring case, matching how forName resolves them.
			return name.equalsIgnoreCase(other.name);
		} else {
			return false;
		}
	}
	
	@Override
	public String toString() {
		final StringBuffer buffer = new StringBuffer(32);
		buffer.append("[FieldType "); buffer.append(name); buffer.append("]");
		
		return buffer.toString();
	}
	
	/**
	 * Extends Serializable because FieldType is Serializable and stores an accessor in a field, so
	 * the accessor must serialize along with it.
	 */
	private interface FieldAccessor extends Serializable {
		IValue get(Aggregate aggregate);
	}
}
