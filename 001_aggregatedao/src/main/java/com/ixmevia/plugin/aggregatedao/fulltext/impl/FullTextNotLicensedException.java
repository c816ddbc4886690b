package com.ixmevia.plugin.aggregatedao.fulltext.impl;

import com.ixmevia.interactions.foundation.exception.SysException;

/**
 * If the current application server is not licensed to do something when calling 
 * {@link com.ixmevia.plugin.aggregatedao.fulltext.IFullTextAggregateIndexer} functions. The exception will be thrown by the indexer itself
 * if the license does not match. 
 */
public final class FullTextNotLicensedException extends SysException {
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Constructs a new <code>FullTextNotLicensedException</code>.
     *
     * @param message the message
     */
    public FullTextNotLicensedException(String message) {
        // Thrown by the FullTextAggregateIndexer constructor when there is no key, the key cannot
        // be read, or the license does not allow full-text.
        super(message);
    }
    
    /**
     * Constructs a new <code>FullTextNotLicensedException</code>.
     *
     * @param message the message
     * @param cause   the cause
     */
    public FullTextNotLicensedException(String message, Throwable cause) {
        super(message, cause);
    }
}
