/*
 * Stand-in for the host platform's class com.ixmevia.interactions.portal.IElementComposer: the host is not in this repository.
 */
package com.ixmevia.interactions.portal;

import com.ixmevia.interactions.composer.model.Button;
import com.ixmevia.interactions.composer.model.TextItem;

/** Builds the project's named text items and buttons; an unknown name throws IllegalArgumentException. */
public interface IElementComposer {

	TextItem expandText(String name);

	Button expandButton(String name);
}
