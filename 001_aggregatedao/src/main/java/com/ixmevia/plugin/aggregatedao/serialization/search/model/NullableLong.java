package com.ixmevia.plugin.aggregatedao.serialization.search.model;

/**
 * A basic Value type pattern, similar to .NET's Nullable<T> type. 
 *
 */
public class NullableLong {

	private Long val;

	public NullableLong(){
	}
	
	/**
	 * fromLong(null) returns an instance whose getHasValue is false, not a null reference.
	 */
	public NullableLong(Long val){
		this.val = val;
	}

	public boolean getHasValue() {
		return val != null;
	}

	public Long getValue() {
		return this.val;
	}

	public void setValue(Long val) {
		this.val = val;
	}

	public static final NullableLong fromLong(Long val) {
		return new NullableLong(val);
	}

}
