/*
 * Stand-in for the host platform's class com.ixmevia.interactions.rule.ICondition: the host is not in this repository.
 */
package com.ixmevia.interactions.rule;

import com.ixmevia.interactions.foundation.types.BooleanValue;

/** A boolean expression. */
public interface ICondition {

	/** The condition's value, or the given default when it is unknown. */
	BooleanValue evaluateConditionWith(InferenceContext context, BooleanValue defaultValue);
}
