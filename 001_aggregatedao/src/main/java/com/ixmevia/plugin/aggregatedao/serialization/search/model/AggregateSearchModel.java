/*
 * One search condition: an integer index paired with a polymorphic AggregateSearchValue holding
 * the actual filter, both filled by Jackson through the setters.
 */
package com.ixmevia.plugin.aggregatedao.serialization.search.model;

public class AggregateSearchModel {

	private int index;
	private AggregateSearchValue value;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public AggregateSearchValue getValue() {
		return value;
	}

	public void setValue(AggregateSearchValue value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return String.format("AggregateSearchModel[index=%d, value=%s]", index, value);
	}
	
}
