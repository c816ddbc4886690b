/*
 * Stand-in for the host platform's class com.ixmevia.interactions.rule.IExpressionParser: the host is not in this repository.
 */
package com.ixmevia.interactions.rule;

import com.ixmevia.interactions.rule.exception.RuleEngineParseException;

public interface IExpressionParser {

	IExpression expressionFor(String text) throws RuleEngineParseException;

	ICondition conditionFor(String text) throws RuleEngineParseException;
}
