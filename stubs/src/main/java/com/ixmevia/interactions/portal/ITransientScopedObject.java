/*
 * Stand-in for the host platform's class com.ixmevia.interactions.portal.ITransientScopedObject: the host is not in this repository.
 */
package com.ixmevia.interactions.portal;

/** Marks scope attributes that are not saved with a session's state. */
public interface ITransientScopedObject {
}
