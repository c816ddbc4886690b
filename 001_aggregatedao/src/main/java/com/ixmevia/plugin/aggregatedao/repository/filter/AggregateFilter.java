package com.ixmevia.plugin.aggregatedao.repository.filter;

import com.ixmevia.interactions.foundation.IValue;
import com.ixmevia.interactions.process.search.ConditionOperator;

/**
 * A simple filter condition used to define a criterion also known as a "where
 * <condition>"-statement.
 * 
 * A simple filter consists of a comparison operator - the condition - and a
 * value to compare to. The value must contain one data item or a list thereof.
 * 
 */
public abstract class AggregateFilter implements IFilter {

	private ConditionOperator operator;
	private IValue value;
	private boolean fromUser;

	/**
	 * Creates a simple search filter with the given comparison operator and
	 * value. If value contains a list of data items, the operator must be IN or
	 * NOTIN.
	 * 
	 * @param operator
	 *        The comparison operator, may not be <CODE>null</CODE>.
	 * @param value
	 *        The value to compare to. May not be <CODE>null</CODE>.
	 * @param fromUser
	 *        Whether this filter was defined by the user.
	 */
	public AggregateFilter(ConditionOperator operator, IValue value, boolean fromUser) {
		// Both checks run before any field is set, so every subclass and the query builder can
		// rely on a non-null operator and value.
		if (operator == null) {
			throw new IllegalArgumentException("Filter operator may not be null");
		}
		if (value == null) {
			throw new IllegalArgumentException("Filter value may not be null");
		}
		this.operator = operator;
		this.value = value;
		this.fromUser = fromUser;
	}

	/**
	 * Simple filters are never composite; the query builder casts any filter that answers false
	 * here to AggregateFilter.
	 */
	public final boolean isComposite() {
		return false;
	}
	
	public final boolean isUserFilter() {
		return fromUser;
	}
	
	/**
	 * Tells the query builder whether to treat this filter as a CustomAggregateFilter (true) or a
	 * StandardAggregateFilter (false).
	 */
	public abstract boolean isCustom();
	
	/**
	 * Returns the comparison operator. May not be <CODE>null</CODE>.
	 * 
	 * @return The comparison operator.
	 */
	public final ConditionOperator getOperator() {
		return operator;
	}

	/**
	 * Returns the value to compare to. May not be <CODE>null</CODE>.
	 * 
	 * @return The value to compare to.
	 */
	public final IValue getValue() {
		return value;
	}
}
