/*
 * Stand-in for the host platform's class com.ixmevia.interactions.composer.IFieldValidation: the host is not in this repository.
 */
package com.ixmevia.interactions.composer;

import com.ixmevia.interactions.foundation.text.IMultilingualText;

/**
 * A validation attached to a field.
 */
public interface IFieldValidation {

	String getTypeName();

	boolean isBlocking();

	boolean isEssential();

	String[] getParameterNames();

	Object getParameterValue(String name);

	IMultilingualText getMessage();
}
