package com.ixmevia.plugin.aggregatedao.repository;

/**
 * Exception to be thrown when an aggregate is unavailable for an operation.
 */
public class NoSuchAggregateException extends AggregateRepositoryException {
	/**
	 * Subtype of AggregateRepositoryException, so handlers for that type also catch this one.
	 */
	public NoSuchAggregateException(String message) {
		super(message);
	}

	public NoSuchAggregateException(String message, Exception e) {
		super(message, e);
	}
}
