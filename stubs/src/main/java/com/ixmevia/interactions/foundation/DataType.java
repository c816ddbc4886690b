/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.DataType: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The data types of values. Each type is a single instance, so {@code ==} and {@code equals} agree.
 */
public final class DataType implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final Map<String, DataType> BY_NAME = new LinkedHashMap<String, DataType>();

	public static final DataType BOOLEAN = new DataType(0, "boolean");
	public static final DataType STRING = new DataType(1, "string");
	public static final DataType NUMBER = new DataType(2, "number");
	public static final DataType DATE = new DataType(4, "date");
	public static final DataType ENTITY = new DataType(5, "entity");
	public static final DataType CURRENCY = new DataType(6, "currency");
	public static final DataType PERCENTAGE = new DataType(7, "percentage");
	public static final DataType INTEGER = new DataType(8, "integer");
	public static final DataType DATETIME = new DataType(9, "datetime");
	public static final DataType BINARY = new DataType(10, "binary");

	private final int id;
	private final String name;

	private DataType(int id, String name) {
		this.id = id;
		this.name = name;
		BY_NAME.put(name, this);
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/** The type with the given name (case ignored); unknown names throw IllegalArgumentException. */
	public static DataType forName(String name) {
		DataType type = name == null ? null : BY_NAME.get(name.trim().toLowerCase(Locale.ROOT));
		if (type == null) {
			throw new IllegalArgumentException("Unknown data type: " + name);
		}
		return type;
	}

	private Object readResolve() {
		return forName(name);
	}

	@Override
	public String toString() {
		return name;
	}
}
