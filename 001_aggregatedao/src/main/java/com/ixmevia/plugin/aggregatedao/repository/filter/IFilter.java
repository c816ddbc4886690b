package com.ixmevia.plugin.aggregatedao.repository.filter;

/**
 * A search filter which describes a criterion. A filter may consist of simple
 * filter conditions combined in a single filter using an operator.
 * 
 */
public interface IFilter {
	
	/**
	 * Indicates whether this filter is a composite filter.
	 * 
	 * @return <CODE>true</CODE> if this is a composite filter, otherwise
	 *         <CODE>false</CODE>.
	 */
	boolean isComposite();
	
	/**
	 * True when this filter, or any member of a composite, was defined by the user.
	 */
	boolean isUserFilter();
}
