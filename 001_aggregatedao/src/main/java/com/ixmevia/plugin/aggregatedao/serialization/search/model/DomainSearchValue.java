package com.ixmevia.plugin.aggregatedao.serialization.search.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Domain filter: the selected domain values, empty when absent from the JSON.
 */
public class DomainSearchValue extends AggregateSearchValue {

	private List<String> values = new ArrayList<String>();

	public DomainSearchValue() {
		// Keeps type equal to the "domain" subtype name for instances not built by the mapper.
		setType(DOMAIN);
	}
	
	public List<String> getValues() {
		return values;
	}

	public void setValues(List<String> values) {
		this.values = values;
	}

	@Override
	public String toString() {
		return String.format("DomainSearchValue[showAll=%s, showUnknown=%s, values=%s]",
			isShowAll(), isShowUnknown(), values);
	}
	
}
