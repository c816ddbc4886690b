/*
 * Stand-in for the host platform's class com.ixmevia.interactions.portal.ITypedParameterValue: the host is not in this repository.
 */
package com.ixmevia.interactions.portal;

import com.ixmevia.interactions.rule.IExpression;

public interface ITypedParameterValue {

	String getValue();

	/** The value read as an expression. */
	IExpression getExpression();
}
