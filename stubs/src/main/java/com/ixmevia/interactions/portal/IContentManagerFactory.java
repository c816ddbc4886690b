/*
 * Stand-in for the host platform's class com.ixmevia.interactions.portal.IContentManagerFactory: the host is not in this repository.
 */
package com.ixmevia.interactions.portal;

import com.ixmevia.interactions.foundation.connectivity.IConnection;
import com.ixmevia.interactions.portal.exception.UnsupportedConnectionException;

/** Makes a content manager over a configured connection. */
public interface IContentManagerFactory {

	IContentManager create(IConnection connection) throws UnsupportedConnectionException;
}
