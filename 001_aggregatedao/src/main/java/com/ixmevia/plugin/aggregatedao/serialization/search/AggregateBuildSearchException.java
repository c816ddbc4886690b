package com.ixmevia.plugin.aggregatedao.serialization.search;

import com.ixmevia.interactions.foundation.exception.AppException;

/**
 * This exception signifies a problem in trying to create a set of
 * search filters.
 * 
 */
public class AggregateBuildSearchException extends AppException {

	/**
	 * Constructor for the exception.
	 * 
	 * @param message The exception message.
	 */
	public AggregateBuildSearchException(String message) {
		// Thrown while building filters. AggregateSearchDeserializer catches it and marks the
		// whole search invalid instead of passing it on.
		super(message);
	}

	/**
	 * Constructor for the exception.
	 * 
	 * @param message The exception message.
	 * @param cause The underlying cause.
	 */
	public AggregateBuildSearchException(String message, Throwable cause) {
		super(message, cause);
	}	
}
