package com.ixmevia.plugin.aggregatedao.serialization.search.model;

import java.util.Date;

/**
 * A basic Value type pattern, similar to .NET's Nullable<T> type. 
 *
 */
public class NullableDate {

	/**
	 * A wrapped null means no value, which is distinct from a null NullableDate reference.
	 */
	private Date val;

	public NullableDate(Date val) {
		this.val = val;
	}

	public boolean getHasValue() {
		return val != null;
	}

	public Date getValue() {
		return this.val;
	}

	public void setValue(Date val) {
		this.val = val;
	}

	public static final NullableDate fromDate(Date val) {
		return new NullableDate(val);
	}

}
