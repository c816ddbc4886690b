/*
 * Boolean filter registered as "boolean"; besides the inherited flags it records whether true and
 * false rows are wanted, both false unless the JSON sets them.
 */
package com.ixmevia.plugin.aggregatedao.serialization.search.model;

public class BooleanSearchValue extends AggregateSearchValue {

	private boolean showTrue;
	private boolean showFalse;

	/**
	 * Jackson consumes the "type" property to choose this class, so the constructor fills it in.
	 */
	public BooleanSearchValue() {
		setType(BOOLEAN);
	}
	
	public boolean isShowTrue() {
		return showTrue;
	}

	public void setShowTrue(boolean showTrue) {
		this.showTrue = showTrue;
	}

	public boolean isShowFalse() {
		return showFalse;
	}

	public void setShowFalse(boolean showFalse) {
		this.showFalse = showFalse;
	}

	@Override
	public String toString() {
		return String.format("BooleanSearchValue[showAll=%s, showUnknown=%s, showTrue=%s, showFalse=%s]",
			isShowAll(), isShowUnknown(), showTrue, showFalse);
	}
	
}
