/*
 * Stand-in for the host platform's class com.ixmevia.interactions.process.IProcessDefinition: the host is not in this repository.
 */
package com.ixmevia.interactions.process;

/** A case process of an application. */
public interface IProcessDefinition {
}
