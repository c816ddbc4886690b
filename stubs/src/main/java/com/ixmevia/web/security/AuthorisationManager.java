/*
 * Stand-in for the host platform's class com.ixmevia.web.security.AuthorisationManager: the host is not in this repository.
 */
package com.ixmevia.web.security;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import com.ixmevia.interactions.project.IUserData;
import com.ixmevia.web.util.PropertiesEncryptor;

/**
 * The users of a users properties (entries "name=password,role1,role2..."; the password may be encrypted). The
 * current user is the one logged in on the HTTP session by {@link #login}, else the request's remote user
 * (container authentication) when the users know them.
 */
public class AuthorisationManager implements IAuthorisationManager {

	/** The HTTP session attribute holding the logged-in user. */
	public static final String SESSION_USER = AuthorisationManager.class.getName() + ".user";

	private final Properties users;

	public AuthorisationManager(Properties users) {
		this.users = users;
	}

	/** The user of that name with their roles; null for an unknown name. */
	public UserData getUser(String userName) {
		String entry = userName == null ? null : users.getProperty(userName);
		if (entry == null) {
			return null;
		}
		String[] parts = entry.split(",");
		List<String> roles = new ArrayList<String>();
		for (int i = 1; i < parts.length; i++) {
			if (!parts[i].trim().isEmpty()) {
				roles.add(parts[i].trim());
			}
		}
		return new UserData(userName, roles);
	}

	/** The user when name and password match; else null. */
	public UserData authenticate(String userName, String password) {
		String entry = userName == null ? null : users.getProperty(userName);
		if (entry == null || password == null) {
			return null;
		}
		int comma = entry.indexOf(',');
		String stored = PropertiesEncryptor.decryptValue(comma < 0 ? entry : entry.substring(0, comma));
		return password.equals(stored) ? getUser(userName) : null;
	}

	/** Logs the user in on the session when name and password match; returns the user or null. */
	public UserData login(HttpSession session, String userName, String password) {
		UserData user = authenticate(userName, password);
		if (user != null) {
			session.setAttribute(SESSION_USER, user);
		}
		return user;
	}

	public void logout(HttpSession session) {
		session.removeAttribute(SESSION_USER);
	}

	@Override
	public IUserData getUserData() {
		RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
		if (!(attributes instanceof ServletRequestAttributes)) {
			return null;
		}
		HttpServletRequest request = ((ServletRequestAttributes) attributes).getRequest();
		HttpSession session = request.getSession(false);
		Object user = session == null ? null : session.getAttribute(SESSION_USER);
		return user instanceof IUserData ? (IUserData) user : getUser(request.getRemoteUser());
	}
}
