/*
 * Stand-in for the host platform's class com.ixmevia.interactions.portal.ITypedParameter: the host is not in this repository.
 */
package com.ixmevia.interactions.portal;

/** A parameter with one or more values. */
public interface ITypedParameter {

	String getName();

	ITypedParameterValue[] getValues();
}
