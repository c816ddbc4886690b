/*
 * Stand-in for the host platform's class com.ixmevia.interactions.portal.ITypedParameters: the host is not in this repository.
 */
package com.ixmevia.interactions.portal;

import com.ixmevia.interactions.foundation.IParameters;

/** Parameters whose values are texts that can also be read as expressions. */
public interface ITypedParameters extends IParameters {

	boolean hasParameter(String name);

	/** The first value's text, null when not given. */
	@Override
	String getParameter(String name);

	String[] getParameterKeys();

	/** The parameter with all its values, null when not given. */
	ITypedParameter getTypedParameter(String name);
}
