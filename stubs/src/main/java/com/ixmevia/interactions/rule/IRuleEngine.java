/*
 * Stand-in for the host platform's class com.ixmevia.interactions.rule.IRuleEngine: the host is not in this repository.
 */
package com.ixmevia.interactions.rule;

public interface IRuleEngine {

	IExpressionParser getExpressionParser();
}
