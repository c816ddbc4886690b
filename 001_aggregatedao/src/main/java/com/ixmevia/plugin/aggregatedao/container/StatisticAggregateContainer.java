/*
 * Expander registered as "AQ_Statistic_Aggregate" that shows statistics about an aggregate. It
 * holds only the injected repository. Each expand fetches the cache configuration from the global
 * ConfigurationFactory and passes it, with the repository, to a new
 * StatisticAggregateContainerImpl that performs the expansion.
 */
package com.ixmevia.plugin.aggregatedao.container;

import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.composer.model.definition.ContainerDefinition;
import com.ixmevia.interactions.config.ConfigurationFactory;
import com.ixmevia.interactions.config.cache.ICacheConfiguration;
import com.ixmevia.interactions.portal.IContainerContext;
import com.ixmevia.interactions.portal.IContainerExpander;
import com.ixmevia.plugin.aggregatedao.container.impl.StatisticAggregateContainerImpl;
import com.ixmevia.plugin.aggregatedao.repository.IAggregateRepository;
import com.ixmevia.web.config.annotation.IxmeviaExpander;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Container to display statistical information about an aggregate.
 * 
 */
@IxmeviaExpander("AQ_Statistic_Aggregate")
public class StatisticAggregateContainer implements IContainerExpander {
	
	private final IAggregateRepository repository;
	
	@Autowired
	public StatisticAggregateContainer(final IAggregateRepository repository) {
		this.repository = repository;
	}
	
	@Override
	public Container expand(final Container container, final ContainerDefinition definition, final IContainerContext context) throws Exception {
		
		// The cache configuration is fetched on every expansion rather than stored in a field at
		// construction.
		final ICacheConfiguration cacheConfiguration = ConfigurationFactory.getConfiguration().getCacheConfiguration();
		// A new implementation object is built per call, so no state from one expansion is kept
		// here.
		return new StatisticAggregateContainerImpl(repository, cacheConfiguration).expand(container, definition, context);
	}
}
