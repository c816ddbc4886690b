package com.ixmevia.plugin.aggregatedao.serialization.search;

import com.ixmevia.interactions.composer.model.PresentationStyle;
import com.ixmevia.interactions.foundation.logging.LogFactory;
import com.ixmevia.interactions.foundation.logging.Logger;
import com.ixmevia.interactions.foundation.text.StringUtil;
import com.ixmevia.plugin.aggregatedao.container.IAggregateListColumnDefinition;
import com.ixmevia.plugin.aggregatedao.container.state.AggregateListConfiguration;
import com.ixmevia.plugin.aggregatedao.repository.filter.IFilter;
import com.ixmevia.plugin.aggregatedao.serialization.search.builder.AggregateSearchFactory;
import com.ixmevia.plugin.aggregatedao.serialization.search.builder.AggregateSearchValueBuilder;
import com.ixmevia.plugin.aggregatedao.serialization.search.mapper.AggregateSearchMapper;
import com.ixmevia.plugin.aggregatedao.serialization.search.model.AggregateSearchModel;
import com.ixmevia.plugin.aggregatedao.serialization.search.validation.AggregateSearchValidator;

import java.util.ArrayList;
import java.util.List;

/**
 * This class handles the deserialization of a search string.  Its purpose
 * is to create a list of {@link IFilter}s from the search models in the
 * search string.  It instantiates an {@link AggregateSearchValidator}
 * which is handed to the filter builders.
 * 
 *
 */
public class AggregateSearchDeserializer {

	private static final Logger LOG = LogFactory.getLogger(AggregateSearchDeserializer.class);
	private List<IFilter> filters;
	private AggregateSearchValidator validator;
	private boolean validSearch;
	
	private AggregateListConfiguration config;

	/**
	 * Constructor.
	 * 
	 * @param content The search string.
	 * @param config The configuration of the presentation.
	 */
	public AggregateSearchDeserializer(String content, AggregateListConfiguration config){
		// All work happens in the constructor. A mapping failure leaves the filter list empty and
		// marks the search invalid; null models leave the filter list empty.
		this.config = config;

		filters = new ArrayList<IFilter>();
		
		this.validator = new AggregateSearchValidator(content);
		this.validSearch = true;

		IAggregateSearchMapper mapper = new AggregateSearchMapper();
		AggregateSearchModel[] models = null;
		
		try {
			models = mapper.processAggregateSearchModel(content);
			
		} catch (AggregateSearchMappingException e) {
			LOG.error("Could not deserialize json: "+content, e);
			setValidSearch(false);
		}	

		if(models == null)
			return;

		createFiltersFromModels(models);

	}

	/**
	 * Returns the filters created from the search content.
	 * 
	 * @return A list of filters.
	 */
	public List<IFilter> getAggregateFilters(){
		// Returns the internal list itself, so changes made by the caller affect this object.
		return filters;
	}
	
	/**
	 * Method responsible for creating {@link IFilter}s for an array of search models.
	 * Action columns are skipped.
	 * 
	 * @param models The search models contained in the search string.
	 */
	private void createFiltersFromModels(AggregateSearchModel[] models){		
		AggregateSearchFactory factory = null;
		try{
			for (int j = 0; j < models.length; j++) {
				if(LOG.isDebugEnabled())
					LOG.debug("Creating filters from search model: " + models[j]);
				// The model index selects a configured column directly. An index outside the
				// column array marks the search invalid and the model is skipped.
				IAggregateListColumnDefinition[] columns = this.config.getColumns();
				if (models[j].getIndex() < 0 || models[j].getIndex() >= columns.length) {
					setValidSearch(false);
					continue;
				}
				IAggregateListColumnDefinition colDef = columns[models[j].getIndex()];
				factory = new AggregateSearchFactory(validator, models[j], colDef.getConfig());
				AggregateSearchValueBuilder builder = factory.getBuilder();
				
				boolean simpleFiltering = hasSimpleSearchPresentationStyle(colDef);
				
				// Action columns are skipped after the factory and builder are created. They add
				// no filters and leave validity unchanged.
				if (!colDef.getConfig().isActionColumn()) {
					boolean isMetadata = colDef.getConfig().isMetadataColumn();	
					builder.buildFilters(isMetadata, simpleFiltering);
					filters.addAll(builder.getFilters());
					setValidSearch(builder.isValidSearch());
				}				
			}
		}catch (AggregateBuildSearchException e) {
			LOG.error("Unable to build filters", e);
			setValidSearch(false);
		}			
	}
	

	/**
	 * Returns true or false depending on whether the {@link IAggregateListColumnDefinition}
	 * has a simple presentation style associated with it's config.
	 *  
	 * @param column The definition against which to operate.
	 * @return true if the definition contains a simple presentation style.
	 * 
	 */
	private boolean hasSimpleSearchPresentationStyle(IAggregateListColumnDefinition column) {
		PresentationStyle[] styles = column.getConfig().getPresentationStyles();
		String simpleStyle = buildSimpleFilteringPresentationStyle();
		for(int i = 0; i < styles.length; i++) {
			// One style named "simple_filtering" is enough to switch the column to simple
			// filtering.
			if(StringUtil.equal(simpleStyle, styles[i].getName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Flag indicating whether the entire search string is valid or not.
	 * 
	 * @return true if the entire search is valid.
	 */
	public boolean isValidSearch() {
		return validSearch;
	}

	/**
	 * Sets the flag indicating the search string is valid or not.
	 * 
	 * @param validSearch true if the entire search is valid.
	 */
	private void setValidSearch(boolean validSearch) {
		// Validity can only be cleared. Once any builder reports false, later true results leave
		// it false.
		this.validSearch = this.validSearch && validSearch;
	}
	
	/**
	 * Convenience method to build the String representing the name of the 
	 * presentation style associated with simple filtering.
	 * 
	 * @return String representing the style.
	 */
	private String buildSimpleFilteringPresentationStyle() {
		return "simple_filtering";
	}
}
