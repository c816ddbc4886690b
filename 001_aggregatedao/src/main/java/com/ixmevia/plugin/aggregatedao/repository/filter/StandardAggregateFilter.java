/*
 * Describes a simple filter condition on one of the fixed FieldType columns of an aggregate. The
 * builder maps the field to an Aggregate property and compares it directly, without any metadata
 * join.
 */
package com.ixmevia.plugin.aggregatedao.repository.filter;

import com.ixmevia.interactions.foundation.IValue;
import com.ixmevia.interactions.process.search.ConditionOperator;
import com.ixmevia.plugin.aggregatedao.container.FieldType;

public class StandardAggregateFilter extends AggregateFilter {
	
	private FieldType field;
	
	/**
	 * Filters built through this constructor are always marked as user-defined.
	 */
	public StandardAggregateFilter(FieldType field, ConditionOperator operator, IValue value) {
		this(field, operator, value, true);
	}

	public StandardAggregateFilter(FieldType field, ConditionOperator operator, IValue value, boolean fromUser) {
		super(operator, value, fromUser);
		// Checked after the superclass validation, so a null operator or a null value is reported
		// first.
		if (field == null) {
			throw new IllegalArgumentException("Filter field may not be null");
		}
		this.field = field;
	}
	
	@Override
	public boolean isCustom() {
		return false;
	}
	
	public FieldType getFieldType() {
		return field;
	}
	
	@Override
	public String toString() {
		return "StandardAggregateFilter[" + field.getName() + " " + getOperator().getType() + " " + getValue() + "]";
	}
}
