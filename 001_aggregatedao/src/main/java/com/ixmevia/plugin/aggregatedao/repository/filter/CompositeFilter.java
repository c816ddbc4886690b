package com.ixmevia.plugin.aggregatedao.repository.filter;

import com.ixmevia.interactions.process.search.FilterOperator;

import java.util.Arrays;

/**
 * A composite search filter which combines several simple filter conditions
 * using a filter operator.
 * The filter operator determines whether all simple filters must find a match in
 * the target objects (AND) or at least one simple match (OR).
 * 
 */
public class CompositeFilter implements IFilter {
	
	private FilterOperator operator;
	private IFilter[] filters;

	/**
	 * True when at least one member reports isUserFilter. A nested composite carries its own flag
	 * upward, so this covers the whole tree.
	 */
	private boolean hasUserFilter;
	
	/**
	 * Creates a composite filter which combines the given filters using the
	 * given logical operator.
	 * 
	 * @param operator The operator to combine the filters. May not be
	 *        <CODE>null</CODE>.
	 * @param filters The filters to combine. May not be <CODE>null</CODE> or
	 *        empty. Individual filters may not be <CODE>null</CODE>.
	 */
	public CompositeFilter(FilterOperator operator, IFilter... filters) {
		if (operator == null) {
			throw new IllegalArgumentException("Operator in a composite filter may not be null");
		}
		if((filters == null) || (filters.length < 1)) {
			throw new IllegalArgumentException("Member filters of a composite filter may not be null or empty");
		}
		// Every member is checked before the fields are set. The user flag is computed once here
		// and is not recomputed if the members change later.
		for (int i = 0; i < filters.length; i++) {
			if (filters[i] == null) {
				throw new IllegalArgumentException("Member filter may not be null");
			}
			hasUserFilter |= filters[i].isUserFilter();
		}
		
		this.operator = operator;
		// The caller's array is stored as passed, while getFilters hands out a copy.
		this.filters = filters;
	}
	
	public boolean isComposite() {
		return true;
	}
	
	public boolean isUserFilter() {
		return hasUserFilter;
	}
	
	/**
	 * The operator which is used to combine the filters' sub-filters.
	 * 
	 * @return The operator, never <CODE>null</CODE>.
	 */
	public FilterOperator getOperator() {
		return operator;
	}
	
	/**
	 * The combined filters.
	 * 
	 * @return Filters, never <CODE>null</CODE> or empty. Entries may not be
	 *         <CODE>null</CODE>.
	 */
	public IFilter[ ] getFilters() {
		// A copy, so callers cannot reorder or replace members; the member filter objects
		// themselves are shared.
		return Arrays.copyOf(filters, filters.length);
	}
	
	@Override
	public String toString() {
		// Example: two members give "CompositeFilter[<operator name>, <member1>, <member2>]".
		final StringBuilder buffer = new StringBuilder( "CompositeFilter[" );
		buffer.append( this.operator.getName() );
		
		for( final IFilter filter : this.filters ) {
			buffer.append(", ");
			buffer.append(filter);
		}
		buffer.append("]");
		
		return buffer.toString();
	}
}
