package com.ixmevia.plugin.aggregatedao.serialization.search;

import com.ixmevia.interactions.foundation.exception.AppException;

/**
 * This exception signifies a problem in trying to deserialize and/or
 * validate an AggregateList search string.
 * 
 *
 */
public class AggregateSearchException extends AppException {

	/**
	 * Constructor for the exception.
	 * 
	 * @param message The exception message.
	 */
	public AggregateSearchException(String message) {
		// Covers failures in deserializing or validating a search string. The message is handed
		// straight to AppException.
		super(message);
	}

	/**
	 * Constructor for the exception.
	 * 
	 * @param message The exception message.
	 * @param cause The underlying cause.
	 */
	public AggregateSearchException(String message, Throwable cause) {
		// Keeps the underlying cause attached to the reported search failure.
		super(message, cause);
	}
	
}
