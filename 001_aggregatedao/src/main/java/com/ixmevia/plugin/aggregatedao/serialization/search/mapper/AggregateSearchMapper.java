/*
 * Turns a JSON array of search conditions into AggregateSearchModel objects with Jackson, letting
 * each element's value pick its concrete subclass, and rewraps any Jackson or I/O failure in
 * AggregateSearchMappingException, which must be unchecked since the method declares no throws.
 */
package com.ixmevia.plugin.aggregatedao.serialization.search.mapper;

import com.ixmevia.plugin.aggregatedao.serialization.search.AggregateSearchMappingException;
import com.ixmevia.plugin.aggregatedao.serialization.search.IAggregateSearchMapper;
import com.ixmevia.plugin.aggregatedao.serialization.search.model.AggregateSearchModel;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class AggregateSearchMapper implements IAggregateSearchMapper {

	@Override
	public AggregateSearchModel[] processAggregateSearchModel(String json){
		ObjectMapper mapper = new ObjectMapper();
		// Lets the input quote names and strings with single quotes, so {'index':0} parses as well
		// as the double-quoted form.
		mapper.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);
		try {
			return mapper.readValue(json, AggregateSearchModel[].class);
		} catch (JsonParseException e) {
			throw new AggregateSearchMappingException(e.getMessage(), e);
		} catch (JsonMappingException e) {
			throw new AggregateSearchMappingException(e.getMessage(), e);
		} catch (IOException e) {
			throw new AggregateSearchMappingException(e.getMessage(), e);
		}
	}

}
