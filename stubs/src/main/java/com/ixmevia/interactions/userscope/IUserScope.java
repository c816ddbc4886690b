/*
 * Stand-in for the host platform's class com.ixmevia.interactions.userscope.IUserScope: the host is not in this repository.
 */
package com.ixmevia.interactions.userscope;

import com.ixmevia.interactions.portal.IScope;

/** Attributes kept for a user across sessions. */
public interface IUserScope extends IScope {
}
