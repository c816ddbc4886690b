/*
 * Expander registered as "AQ_Aggregate_List" that builds a list of aggregates. Each expand parses
 * the list parameters from the container context and hands them, with the injected repository and
 * properties, to a new AggregateListImpl, which does the rendering. Validation rejects a
 * definition that uses a full-text query when full text is switched on but no indexer is
 * available.
 */
package com.ixmevia.plugin.aggregatedao.container;

import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.composer.model.definition.ContainerDefinition;
import com.ixmevia.interactions.portal.IContainerContext;
import com.ixmevia.interactions.portal.ISelfValidatingContainerExpander;
import com.ixmevia.interactions.portal.ISelfValidationContext;
import com.ixmevia.interactions.portal.model.IContainerExpanderDefinition;
import com.ixmevia.plugin.aggregatedao.config.AggregateListProperties;
import com.ixmevia.plugin.aggregatedao.container.impl.AggregateListImpl;
import com.ixmevia.plugin.aggregatedao.container.impl.AggregateListParameters;
import com.ixmevia.plugin.aggregatedao.fulltext.IFullTextAggregateIndexer;
import com.ixmevia.plugin.aggregatedao.repository.IAggregateRepository;
import com.ixmevia.web.config.annotation.IxmeviaExpander;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * Container to display a list of aggregates.
 * 
 */
@IxmeviaExpander("AQ_Aggregate_List")
public class AggregateList implements ISelfValidatingContainerExpander {
	
	private final IAggregateRepository repository;
	private final AggregateListProperties properties;
	
	private final boolean fulltext;
	private final boolean fullTextLicensed;
	
	@Autowired
	public AggregateList(final IAggregateRepository repository, final AggregateListProperties properties, final IFullTextAggregateIndexer indexer, @Value("#{ixmeviaProperties['aggregate.dao.fulltext']}") final String fulltext) {
		this.repository = repository;
		this.properties = properties;
		
		// Boolean.parseBoolean yields true only for "true" in any case; a null or any other string
		// gives false.
		this.fulltext = Boolean.parseBoolean(fulltext);
		// Full text counts as usable only when the property is on and an indexer was injected,
		// that is, when it is non-null.
		this.fullTextLicensed = Boolean.parseBoolean(fulltext) && indexer != null;
	}

	@Override
	public Container expand(final Container container, final ContainerDefinition definition, final IContainerContext context) throws Exception {
		
		// A new implementation object is built for every expansion, so nothing from one request is
		// kept in this expander's fields.
		IAggregateListParameters parameters = AggregateListParameters.parseParameters(context);
		return new AggregateListImpl(parameters, properties, context, repository).expand(container);
	}
	
	@Override
	public void validate(final IContainerExpanderDefinition definition, final ISelfValidationContext context) {
		// license to check
		if (fulltext && !fullTextLicensed && AggregateListParameters.hasFullTextQuery(definition)) {
			// Only the case of property on, no indexer and a definition with a full-text query
			// fails. With the property off, even a definition with a full-text query passes.
			throw new FullTextSearchNotLicensedException();
		}
	}
}
