/*
 * Stand-in for the host platform's class com.ixmevia.interactions.portal.IActionResult: the host is not in this repository.
 */
package com.ixmevia.interactions.portal;

import java.io.Serializable;

/** The result of an action handler. */
public interface IActionResult extends Serializable {
}
