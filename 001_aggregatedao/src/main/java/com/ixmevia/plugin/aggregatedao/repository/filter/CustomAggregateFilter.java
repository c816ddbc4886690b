/*
 * Describes a simple filter condition on a named metadata entry of an aggregate rather than on one
 * of its fixed fields. The builder uses the stored name to find or create a left-join alias, and
 * uses the DataType to choose which typed value column of that metadata row is compared.
 */
package com.ixmevia.plugin.aggregatedao.repository.filter;

import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.IValue;
import com.ixmevia.interactions.foundation.text.StringUtil;
import com.ixmevia.interactions.metamodel.impl.NameValidator;
import com.ixmevia.interactions.process.search.ConditionOperator;

public class CustomAggregateFilter extends AggregateFilter {

	private String customField;
	private DataType type;

	/**
	 * Filters built through this constructor are always marked as user-defined.
	 */
	public CustomAggregateFilter(String customField, DataType type, ConditionOperator operator, IValue value) {
		this(customField, type, operator, value, true);
	}
	
	public CustomAggregateFilter(String customField, DataType type, ConditionOperator operator, IValue value, boolean fromUser) {
		super(operator, value, fromUser);
		// These checks run only after the superclass has already rejected a null operator or a
		// null value. The name must be non-empty and must pass NameValidator.isValidIdentifier.
		if (StringUtil.isEmpty(customField)) {
			throw new IllegalArgumentException("Custom field name may not be null or empty");
		}
		if (!NameValidator.isValidIdentifier(customField)) {
			throw new IllegalArgumentException("Custom field name is not a valid identifier: " + customField);
		}
		// The type is required because it selects the metadata value column, and with it the way
		// the compared value is parsed.
		if (type == null) {
			throw new IllegalArgumentException("DataTye may not be null");
		}
		this.customField = customField;
		this.type = type;
	}

	@Override
	public boolean isCustom() {
		return true;
	}

	public String getCustomField() {
		return customField;
	}

	public DataType getDataType() {
		return type;
	}
	
	@Override
	public String toString() {
		// Prints the operator's type rather than the operator object.
		return "CustomAggregateFilter[" + customField + " " + getOperator().getType() + " " + getValue() + "]";
	}
}
