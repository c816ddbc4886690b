/*
 * Stand-in for the host platform's class com.ixmevia.interactions.composer.IField: the host is not in this repository.
 */
package com.ixmevia.interactions.composer;

import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.IPrimitiveValue;
import com.ixmevia.interactions.foundation.IValue;
import com.ixmevia.interactions.foundation.text.IMultilingualText;

/**
 * An input field element.
 */
public interface IField extends IElement {

	DataType getDataType();

	boolean isMultiValue();

	/** The value, or null when none was set. */
	IValue getValue();

	/** The values to choose from, or null when the field has no domain. */
	IPrimitiveValue[] getDomain();

	IMultilingualText getQuestionText();

	IMultilingualText getExplainText();

	/** Whether a change of the value asks for a refresh of the page. */
	boolean isRefresh();

	/** Never null. */
	IFieldValidation[] getValidations();
}
