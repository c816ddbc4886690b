/*
 * Registers a factory that builds an AggregateContentManager for SQL connections and rejects any
 * other connection type. The full-text indexer bean is passed along when one exists.
 */
package com.ixmevia.plugin.aggregatedao.connectivity;

import com.ixmevia.interactions.foundation.connectivity.IConnection;
import com.ixmevia.interactions.foundation.connectivity.ISqlConnection;
import com.ixmevia.interactions.portal.IContentManager;
import com.ixmevia.interactions.portal.IContentManagerFactory;
import com.ixmevia.interactions.portal.exception.UnsupportedConnectionException;
import com.ixmevia.plugin.aggregatedao.fulltext.IFullTextAggregateIndexer;
import com.ixmevia.web.config.annotation.IxmeviaContentManagerFactory;

import org.springframework.beans.factory.annotation.Autowired;

@IxmeviaContentManagerFactory
public class AggregateContentManagerFactory implements IContentManagerFactory {

    /**
     * Optional injection: without an indexer bean the field stays null, and the managers then skip
     * index notifications.
     */
    @Autowired(required = false)
    private IFullTextAggregateIndexer indexer;

    @Override
    public IContentManager create(IConnection connection) throws UnsupportedConnectionException {

        if (connection instanceof ISqlConnection) {
            return new AggregateContentManager((ISqlConnection) connection, this.indexer);
        }

        // A null connection also ends up here, because instanceof is false for null.
        throw new UnsupportedConnectionException(connection);
    }
}
