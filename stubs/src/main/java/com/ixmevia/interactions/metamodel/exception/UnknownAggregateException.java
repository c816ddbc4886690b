/*
 * Stand-in for the host platform's class com.ixmevia.interactions.metamodel.exception.UnknownAggregateException: the host is not in this repository.
 */
package com.ixmevia.interactions.metamodel.exception;

public class UnknownAggregateException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public UnknownAggregateException(String aggregateName) {
		super("Unknown aggregate: " + aggregateName);
	}
}
