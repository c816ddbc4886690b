/*
 * Stand-in for the host platform's class com.ixmevia.interactions.portal.IContainerExpander: the host is not in this repository.
 */
package com.ixmevia.interactions.portal;

import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.composer.model.definition.ContainerDefinition;

/** Fills a container of a page. */
public interface IContainerExpander {

	Container expand(Container container, ContainerDefinition definition, IContainerContext context) throws Exception;
}
