package com.ixmevia.plugin.aggregatedao.repository;

import com.ixmevia.interactions.foundation.exception.AppException;

/**
 * The two-argument form keeps the underlying exception as the cause.
 */
public class AggregateRepositoryException extends AppException {
	/**
	 * Create new repositority exception from the given message.
	 * 
	 * @param message
	 * 		  the given error message specifying what went wrong.
	 */
	public AggregateRepositoryException(String message) {
		super(message);
	}

	/**
	 * Create new repositority exception from the given message and exception
	 * wrapping an error into an exception.
	 * 
	 * @param message
	 * 		 the given error message specifying what went wrong.
	 * @param e
	 * 		 the exception thrown internally.
	 */
	public AggregateRepositoryException(String message, Exception e) {
		super(message, e);
	}
}
