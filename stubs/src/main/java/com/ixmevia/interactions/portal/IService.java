/*
 * Stand-in for the host platform's class com.ixmevia.interactions.portal.IService: the host is not in this repository.
 */
package com.ixmevia.interactions.portal;

/** A service a flow calls. */
public interface IService {

	IServiceResult handle(IServiceContext context) throws ServiceException, Exception;
}
