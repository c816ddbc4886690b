/*
 * Stand-in for the host platform's class com.ixmevia.interactions.metamodel.impl.AttributeDefinition: the host is not in this repository.
 */
package com.ixmevia.interactions.metamodel.impl;

import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.metamodel.IAttributeDefinition;
import com.ixmevia.interactions.metamodel.IDomainDefinition;
import com.ixmevia.interactions.metamodel.IReferenceDefinition;
import com.ixmevia.interactions.metamodel.IRelationDefinition;

public class AttributeDefinition implements IAttributeDefinition {

	private final String name;
	private final DataType dataType;
	private final boolean multiValue;
	private String entityName;
	private IDomainDefinition domain;
	private IRelationDefinition relation;
	private IReferenceDefinition reference;

	public AttributeDefinition(String name, DataType dataType, boolean multiValue) {
		this.name = name;
		this.dataType = dataType;
		this.multiValue = multiValue;
	}

	/** An entity-typed attribute pointing at the target entity. */
	public static AttributeDefinition relation(String name, String targetEntity, boolean multiValue) {
		return new AttributeDefinition(name, DataType.ENTITY, multiValue).setRelation(new RelationDefinition(targetEntity, null));
	}

	/** The computed reverse side of the relation {@code targetEntity.forwardAttribute}. */
	public static AttributeDefinition reverse(String name, String targetEntity, String forwardAttribute) {
		return new AttributeDefinition(name, DataType.ENTITY, true).setRelation(new RelationDefinition(targetEntity, forwardAttribute));
	}

	void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public AttributeDefinition setDomain(IDomainDefinition domain) {
		this.domain = domain;
		return this;
	}

	public AttributeDefinition setRelation(IRelationDefinition relation) {
		this.relation = relation;
		return this;
	}

	public AttributeDefinition setReference(IReferenceDefinition reference) {
		this.reference = reference;
		return this;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getFullName() {
		return entityName + "." + name;
	}

	@Override
	public DataType getDataType() {
		return dataType;
	}

	@Override
	public boolean isMultiValue() {
		return multiValue;
	}

	@Override
	public IDomainDefinition getDomain() {
		return domain;
	}

	@Override
	public IRelationDefinition getRelation() {
		return relation;
	}

	@Override
	public boolean isReference() {
		return reference != null;
	}

	@Override
	public IReferenceDefinition getReferenceDefinition() {
		return reference;
	}

	@Override
	public String toString() {
		return getFullName();
	}
}
