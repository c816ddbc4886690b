/*
 * Stand-in for the host platform's class com.ixmevia.web.security.IAuthorisationManager: the host is not in this repository.
 */
package com.ixmevia.web.security;

import com.ixmevia.interactions.project.IUserData;

/** Knows the users and who is logged in. */
public interface IAuthorisationManager {

	/** The user of the current request; null when nobody is logged in. */
	IUserData getUserData();
}
