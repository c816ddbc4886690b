package com.ixmevia.plugin.aggregatedao.serialization.search;

import com.ixmevia.interactions.foundation.exception.AppException;

/**
 * This exception encapsulates the possible exceptions that may be thrown
 * by an {@link IAggregateSearchMapper}, signifying a 
 * problem in trying to map from a json string to an object model.
 * 
 *
 */
public class AggregateSearchMappingException extends AppException {

	/**
	 * Constructor for the exception.
	 * 
	 * @param message The exception message.
	 */
	public AggregateSearchMappingException(String message) {
		// Raised by IAggregateSearchMapper implementations. AggregateSearchDeserializer logs it
		// together with the input string and builds no filters.
		super(message);
	}

	/**
	 * Constructor for the exception.
	 * 
	 * @param message The exception message.
	 * @param cause The underlying cause.
	 */
	public AggregateSearchMappingException(String message, Throwable cause) {
		// Use this form to keep the parser's original exception as the cause.
		super(message, cause);
	}	
}
