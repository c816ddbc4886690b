/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.IParameters: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation;

/**
 * Named text parameters.
 */
public interface IParameters {

	/** The parameter's value, null when it is not given. */
	String getParameter(String name);
}
