/*
 * Describes one user interaction: the fired action element, the updated fields with their values,
 * and named parameters.
 */
package com.ixmevia.plugin.dev.widget;

import com.ixmevia.interactions.composer.IElement;
import com.ixmevia.interactions.composer.IField;

public interface IWidgetEvent {

	IField[] getUpdatedFields();

	Object getValue(IField field);

	IElement getAction();

	Object getParameter(String name);

	void setParameter(String name, Object value);

}
