/*
 * Stand-in for the host platform's class com.ixmevia.interactions.portal.ISessionScope: the host is not in this repository.
 */
package com.ixmevia.interactions.portal;

import com.ixmevia.interactions.project.IUserData;

/** The attributes of a session, and its user. */
public interface ISessionScope extends IScope {

	IUserData getActiveUser();
}
