/*
 * Stand-in for the host platform's class com.ixmevia.interactions.metamodel.impl.MetadataDefinition: the host is not in this repository.
 */
package com.ixmevia.interactions.metamodel.impl;

import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.metamodel.IDomainDefinition;
import com.ixmevia.interactions.metamodel.IMetadataDefinition;

public class MetadataDefinition implements IMetadataDefinition {

	private final String name;
	private final String expression;
	private final DataType dataType;
	private final boolean multiValued;
	private IDomainDefinition domain;

	public MetadataDefinition(String name, String expression, DataType dataType, boolean multiValued) {
		this.name = name;
		this.expression = expression;
		this.dataType = dataType;
		this.multiValued = multiValued;
	}

	public MetadataDefinition setDomain(IDomainDefinition domain) {
		this.domain = domain;
		return this;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getExpression() {
		return expression;
	}

	@Override
	public DataType getDataType() {
		return dataType;
	}

	@Override
	public boolean isMultiValued() {
		return multiValued;
	}

	@Override
	public IDomainDefinition getDomain() {
		return domain;
	}

	@Override
	public String toString() {
		return name + "=" + expression;
	}
}
