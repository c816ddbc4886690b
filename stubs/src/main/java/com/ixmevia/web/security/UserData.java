/*
 * Stand-in for the host platform's class com.ixmevia.web.security.UserData: the host is not in this repository.
 */
package com.ixmevia.web.security;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.ixmevia.interactions.project.IUserData;

/** A user with roles; the user id is the user name. */
public class UserData implements IUserData, Serializable {

	private static final long serialVersionUID = 1L;

	private final String userName;
	private final List<String> roles;

	public UserData(String userName, List<String> roles) {
		this.userName = userName;
		this.roles = Collections.unmodifiableList(new ArrayList<String>(roles));
	}

	@Override
	public String getUserId() {
		return userName;
	}

	@Override
	public String getUserName() {
		return userName;
	}

	@Override
	public List<String> getRoles() {
		return roles;
	}

	@Override
	public String toString() {
		return userName + " " + roles;
	}
}
