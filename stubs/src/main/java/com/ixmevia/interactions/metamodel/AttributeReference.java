/*
 * Stand-in for the host platform's class com.ixmevia.interactions.metamodel.AttributeReference: the host is not in this repository.
 */
package com.ixmevia.interactions.metamodel;

import java.io.Serializable;

/** A reference to an attribute written as "Entity.attribute". */
public class AttributeReference implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String entityName;
	private final String attributeName;

	public AttributeReference(String fullname) {
		int dot = fullname == null ? -1 : fullname.indexOf('.');
		if (dot <= 0 || dot == fullname.length() - 1) {
			throw new IllegalArgumentException("Not an attribute reference (Entity.attribute): " + fullname);
		}
		this.entityName = fullname.substring(0, dot).trim();
		this.attributeName = fullname.substring(dot + 1).trim();
	}

	public String getEntityName() {
		return entityName;
	}

	public String getAttributeName() {
		return attributeName;
	}

	public String getFullname() {
		return entityName + "." + attributeName;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof AttributeReference && getFullname().equals(((AttributeReference) o).getFullname());
	}

	@Override
	public int hashCode() {
		return getFullname().hashCode();
	}

	@Override
	public String toString() {
		return getFullname();
	}
}
