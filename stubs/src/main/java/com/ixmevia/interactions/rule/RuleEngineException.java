/*
 * Stand-in for the host platform's class com.ixmevia.interactions.rule.RuleEngineException: the host is not in this repository.
 */
package com.ixmevia.interactions.rule;

public class RuleEngineException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public RuleEngineException(String message) {
		super(message);
	}
}
