package com.ixmevia.plugin.aggregatedao.serialization.search.model;

/**
 * Text filter. text stays null when absent from the JSON.
 */
public class StringSearchValue extends AggregateSearchValue {

	private String text;

	public StringSearchValue() {
		// Keeps type equal to the "string" subtype name for instances not built by the mapper.
		setType(STRING);
	}
	
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return String.format("StringSearchValue[showAll=%s, showUnknown=%s, text=%s]",
			isShowAll(), isShowUnknown(), text);
	}
	
}
