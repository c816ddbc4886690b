/*
 * Wraps a possibly null Double so callers can check getHasValue before unboxing; the no-argument
 * constructor and setter allow filling it later.
 */
package com.ixmevia.plugin.aggregatedao.serialization.search.model;

/**
 * A basic Value type pattern, similar to .NET's Nullable<T> type. 
 *
 */
public class NullableDouble {

	private Double val;

	public NullableDouble(){
	}
	
	public NullableDouble(Double val){
		this.val = val;
	}

	public boolean getHasValue() {
		return val != null;
	}

	public Double getValue() {
		return this.val;
	}

	public void setValue(Double val) {
		this.val = val;
	}

	public static final NullableDouble fromDouble(Double val) {
		return new NullableDouble(val);
	}

}
