/*
 * Signals a failed full-text repository operation and carries its cause; the indexer rethrows it
 * as an AppException that names the aggregate.
 */
package com.ixmevia.plugin.aggregatedao.fulltext.repository;

import com.ixmevia.interactions.foundation.exception.AppException;

/**
 * Full text repository exception.
 */
public class FullTextAggregateRepositoryException extends AppException {

    private static final long serialVersionUID = 1L;

    public FullTextAggregateRepositoryException(String message, Throwable cause) {
        super(message, cause);
    }
}
