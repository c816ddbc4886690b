/*
 * Stand-in for the host platform's class com.ixmevia.interactions.rule.exception.RuleEngineParseException: the host is not in this repository.
 */
package com.ixmevia.interactions.rule.exception;

import com.ixmevia.interactions.rule.RuleEngineException;

/** The text of an expression cannot be read. */
public class RuleEngineParseException extends RuleEngineException {

	private static final long serialVersionUID = 1L;

	public RuleEngineParseException(String message) {
		super(message);
	}
}
