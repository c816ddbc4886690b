/*
 * Part of the stand-in for the host platform's content management: the host is not in this repository.
 */
package com.ixmevia.interactions.portal.content;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.ListableBeanFactory;

import com.ixmevia.interactions.foundation.connectivity.ISqlConnection;
import com.ixmevia.interactions.portal.IContentManager;
import com.ixmevia.interactions.portal.IContentManagerFactory;
import com.ixmevia.interactions.portal.exception.UnsupportedConnectionException;
import com.ixmevia.web.config.annotation.IxmeviaContentManagerFactory;
import com.ixmevia.web.config.connection.ISqlConnectionManager;

/**
 * The host's document stores: for the name of a configured SQL connection (the connection a document reference of
 * the metamodel names), the content manager that the first accepting bean annotated
 * {@code @IxmeviaContentManagerFactory} makes over that connection; made once per name.
 */
public class ContentManagers {

	private final ListableBeanFactory beans;
	private final ISqlConnectionManager connections;
	private final Map<String, IContentManager> managers = new ConcurrentHashMap<String, IContentManager>();

	public ContentManagers(ListableBeanFactory beans, ISqlConnectionManager connections) {
		this.beans = beans;
		this.connections = connections;
	}

	/** The content manager over the connection; UnsupportedConnectionException when no factory takes it. */
	public IContentManager get(String connectionName) {
		IContentManager manager = managers.get(connectionName);
		if (manager == null) {
			ISqlConnection connection = connections.getSqlConnection(connectionName);
			UnsupportedConnectionException refused = new UnsupportedConnectionException(connection);
			for (Object factory : beans.getBeansWithAnnotation(IxmeviaContentManagerFactory.class).values()) {
				try {
					manager = ((IContentManagerFactory) factory).create(connection);
					break;
				} catch (UnsupportedConnectionException e) {
					refused = e;
				}
			}
			if (manager == null) {
				throw refused;
			}
			managers.put(connectionName, manager);
		}
		return manager;
	}
}
