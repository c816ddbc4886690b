/*
 * Stand-in for the host platform's class com.ixmevia.interactions.rule.IExpression: the host is not in this repository.
 */
package com.ixmevia.interactions.rule;

import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.IValue;

public interface IExpression {

	IValue evaluateWith(InferenceContext context);

	DataType getDataType();

	boolean isMultivalue();
}
