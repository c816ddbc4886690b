/*
 * Stand-in for the host platform's class com.ixmevia.interactions.project.IUserData: the host is not in this repository.
 */
package com.ixmevia.interactions.project;

import java.util.List;

/** The user of a session. */
public interface IUserData {

	String getUserId();

	String getUserName();

	List<String> getRoles();
}
