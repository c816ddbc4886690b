package com.ixmevia.plugin.aggregatedao.serialization.search.model;

/**
 * Date filter. The dates are kept as entered; the validator parses them.
 */
public class DateSearchValue extends AggregateSearchValue {

	private String on;
	private String from;
	private String to;

	public DateSearchValue() {
		// Keeps type equal to the "date" subtype name for instances not built by the mapper.
		setType(DATE);
	}
	
	public String getOn() {
		return on;
	}

	public void setOn(String on) {
		this.on = on;
	}
	
	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}
	
	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	@Override
	public String toString() {
		return String.format("DateSearchValue[showAll=%s, showUnknown=%s, on=%s, from=%s, to=%s]",
			isShowAll(), isShowUnknown(), on, from, to);
	}
	
}
