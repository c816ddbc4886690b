/*
 * Holds one user's name, password and roles and mirrors them into the shared Properties, where
 * each user is a key whose value is the password followed by an optional comma and roles. Every
 * setter ignores null and rewrites the entry through updateProperties, which writes only once the
 * name is non-empty.
 */
package com.ixmevia.plugin.dev.widget.settings.users.data;

import com.ixmevia.interactions.foundation.text.StringUtil;

import java.util.Properties;

/**
 * Model for an user shown in the users.properties.
 */
public final class UserModel {

  private String username;

  private String password;

  private String roles;

  private final Properties props;

  /**
   * Returns null for a missing or empty value. Roles are the raw text after the first comma, so
   * "secret,admin,user" gives password "secret" and roles "admin,user"; with no comma, roles stay
   * null.
   */
  protected static UserModel readFromProperties(String username, Properties props) {
    String userValue = props.getProperty(username);
    if (StringUtil.isEmpty(userValue)) return null; // invalid properties element
    String[] split = StringUtil.split(userValue, ","); //$NON-NLS-1$
    String password = null;
    String roles = null;
    if (split.length > 0) {
      password = split[0];
      if (split.length > 1) {
        roles = userValue.substring(password.length() + 1);
      }
    }
    return new UserModel(username, password, roles, props);
  }

  protected static UserModel create(Properties props) {
    return new UserModel("", "", "", props); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
  }

  private UserModel(String username, String password, String roles, Properties props) {
    this.username = username;
    this.password = password;
    this.roles = roles;
    this.props = props;
  }

  public String getUsername() {
    return username;
  }

  public String getPassword() {
    return password;
  }

  public String getRoles() {
    return roles;
  }

  public void setUsername(String username) {
    if (username == null) return;
    // A rename drops the old key before the new one is written, so "bob" to "alice" moves the
    // entry; a name already used as a key is ignored without error and the old name is kept.
    if (!username.equals(this.username)) {
      // check if there is already a user with the new username
      if (props.containsKey(username)) return;
      props.remove(this.username);
    }
    this.username = username;
    updateProperties();
  }

  public void setPassword(String password) {
    if (password == null) return;
    this.password = password;
    updateProperties();
  }

  public void setRoles(String roles) {
    if (roles == null) return;
    this.roles = roles;
    updateProperties();
  }

  private void updateProperties() {
    if (StringUtil.notEmpty(username)) {
      // Null roles store only the password; empty roles still add the comma, giving "pw,".
      props.setProperty(username, roles == null ? password : password + "," + roles); //$NON-NLS-1$
    }
  }

}
