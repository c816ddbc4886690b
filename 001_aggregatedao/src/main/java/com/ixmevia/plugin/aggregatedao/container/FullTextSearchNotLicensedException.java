package com.ixmevia.plugin.aggregatedao.container;

import com.ixmevia.interactions.foundation.exception.SysException;

/**
 * Exception thrown when full text search was requested but is not
 * available due to license limitations.
 *
 */
public class FullTextSearchNotLicensedException extends SysException {
	private static final long serialVersionUID = 1L;
	
	/**
	 * This no-argument form, with its fixed message, is the one AggregateList.validate throws.
	 */
	public FullTextSearchNotLicensedException() {
		super("Unable to use full text search due to license limitations");
	}
	public FullTextSearchNotLicensedException(final String message) {
		super(message);
	}
	public FullTextSearchNotLicensedException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
