package com.ixmevia.plugin.aggregatedao.container;

import com.ixmevia.interactions.foundation.IValue;

import java.io.Serializable;

/**
 * This interface defines a column for the aggregate list
 * 
 * 
 */
public interface IAggregateListColumnDefinition extends Serializable {
	
	/**
	 * @return the general column configuration
	 */
	public IAggregateListColumn getConfig();
	
	/**
	 * @return the filter expression for this column which determines what
	 * data will be displayed in the column
	 */
	public IValue getFilter();
	
	/**
	 * @return true if this column is currently used; false otherwise
	 */
	public boolean isVisible();
}
