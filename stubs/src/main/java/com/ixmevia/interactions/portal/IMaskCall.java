/*
 * Stand-in for the host platform's class com.ixmevia.interactions.portal.IMaskCall: the host is not in this repository.
 */
package com.ixmevia.interactions.portal;

import com.ixmevia.interactions.foundation.IPrimitiveValue;
import com.ixmevia.interactions.foundation.text.IMultilingualText;

/** A named display mask of the project: turns a value into display text. */
public interface IMaskCall {

	IMultilingualText apply(IPrimitiveValue value) throws Exception;
}
