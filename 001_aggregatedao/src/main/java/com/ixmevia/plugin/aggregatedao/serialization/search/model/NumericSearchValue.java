package com.ixmevia.plugin.aggregatedao.serialization.search.model;

/**
 * Number filter. The bounds are kept as entered; the validator parses them.
 */
public class NumericSearchValue extends AggregateSearchValue {

	private String eq;
	private String lte;
	private String gte;

	public NumericSearchValue() {
		// Keeps type equal to the "numeric" subtype name for instances not built by the mapper.
		setType(NUMERIC);
	}
	
	public String getEq() {
		return eq;
	}

	public void setEq(String eq) {
		this.eq = eq;
	}
	
	public String getLte() {
		return lte;
	}

	public void setLte(String lte) {
		this.lte = lte;
	}
	
	public String getGte() {
		return gte;
	}

	public void setGte(String gte) {
		this.gte = gte;
	}

	@Override
	public String toString() {
		return String.format("NumericSearchValue[showAll=%s, showUnknown=%s, eq=%s, lte=%s, gte=%s]",
			isShowAll(), isShowUnknown(), eq, lte, gte);
	}
	
}
