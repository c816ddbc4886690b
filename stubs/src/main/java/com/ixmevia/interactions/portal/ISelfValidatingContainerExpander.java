/*
 * Stand-in for the host platform's class com.ixmevia.interactions.portal.ISelfValidatingContainerExpander: the host is not in this repository.
 */
package com.ixmevia.interactions.portal;

import com.ixmevia.interactions.portal.model.IContainerExpanderDefinition;

/** An expander that checks its definitions when the project is loaded; a failure is thrown. */
public interface ISelfValidatingContainerExpander extends IContainerExpander {

	void validate(IContainerExpanderDefinition definition, ISelfValidationContext context);
}
