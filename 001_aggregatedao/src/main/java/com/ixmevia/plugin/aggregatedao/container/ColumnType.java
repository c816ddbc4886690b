/*
 * Fixed set of three named column types, resolved by name and compared by name, ignoring case in
 * both.
 */
package com.ixmevia.plugin.aggregatedao.container;

import com.ixmevia.interactions.foundation.exception.SysException;

import java.io.Serializable;

/**
 * Column type.
 *
 */
public class ColumnType implements Serializable {
	
	public static final ColumnType METADATA = new ColumnType("metadata");
	public static final ColumnType ACTION = new ColumnType("action");
	public static final ColumnType CUSTOM_METADATA = new ColumnType("customMetadata");
	
	/**
	 * Returns the shared constant, so forName("ACTION") gives ACTION. A null or unmatched name
	 * matches no branch and throws SysException.
	 */
	public static ColumnType forName(final String name) {
		if (METADATA.name.equalsIgnoreCase(name)) {
			return METADATA;
		} else if (ACTION.name.equalsIgnoreCase(name)) {
			return ACTION;
		} else if (CUSTOM_METADATA.name.equalsIgnoreCase(name)) {
			return CUSTOM_METADATA;
		} else {
			throw new SysException("Unknown column type: " + name);
		}
	}
	
	private final String name;
	
	/**
	 * The constructor is private, so only the three constants above can exist.
	 */
	private ColumnType(final String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
	@Override
	public int hashCode() {
		return name.hashCode();
	}
	
	@Override
	public boolean equals(final Object obj) {
		if (obj instanceof ColumnType) {
			final ColumnType other = (ColumnType) obj;
			// Equality ignores case, so two instances named "Action" and "action" would be equal.
			return name.equalsIgnoreCase(other.name);
		} else {
			return false;
		}
	}
	
	@Override
	public String toString() {
		final StringBuffer buffer = new StringBuffer(32);
		buffer.append("[ColumnType "); buffer.append(name); buffer.append("]");
		
		return buffer.toString();
	}
}
