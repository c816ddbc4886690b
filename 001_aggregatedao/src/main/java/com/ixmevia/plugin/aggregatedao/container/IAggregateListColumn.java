package com.ixmevia.plugin.aggregatedao.container;

import com.ixmevia.interactions.composer.model.PresentationStyle;
import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.framework.container.list.IListColumn;
import com.ixmevia.interactions.metamodel.IDomainDefinition;

/**
 * Module configuration data model for an aggregate list column. 
 * <p>
 * This implementation simply extends the IListColumn interface
 * to add any additional methods.
 *
 */
public interface IAggregateListColumn extends IListColumn {
	
	/**
	 * Returns the presentation styles to apply to this column.
	 * <p>
	 * Column-specific styles should be first followed by more 
	 * generic styles such as column type which can then be 
	 * followed by data type.
	 * 
	 * @return the presentation styles to apply to this column.
	 * 
	 */
	public PresentationStyle[] getPresentationStyles();
	
	/**
	 * Returns the column type.
	 * 
	 * @return the column type.
	 * 
	 */
	public ColumnType getColumnType();
	
	/**
	 * Returns the field type.
	 * 
	 * @return the field type.
	 * 
	 */
	public FieldType getFieldType();
	
	/**
	 * Returns the custom field name.
	 * 
	 * @return the custom field name.
	 * 
	 */
	public String getCustomField();
	
	/**
	 * Returns the custom field type.
	 * 
	 * @return the custom field type.
	 * 
	 */
	public DataType getCustomFieldType();
	
	/**
	 * Returns <tt>true</tt> if this is a metadata column; <tt>false</tt> otherwise.
	 * 
	 * @return <tt>true</tt> if this is a metadata column; <tt>false</tt> otherwise.
	 * 
	 */
	public boolean isMetadataColumn();
	
	/**
	 * Returns <tt>true</tt> if this is a custom metadata column; <tt>false</tt> otherwise.
	 * 
	 * @return <tt>true</tt> if this is a custom metadata column; <tt>false</tt> otherwise.
	 * 
	 */
	public boolean isCustomMetadataColumn();
	
	/**
	 * Returns <tt>true</tt> if this is an action column; <tt>false</tt> otherwise.
	 * 
	 * @return <tt>true</tt> if this is an action column; <tt>false</tt> otherwise.
	 * 
	 */
	public boolean isActionColumn();
	
	/**
	 * Returns the domain in which this column should be evaluated.
	 * 
	 * @return the domain in which this column should be evaluated.
	 * 
	 */
	public IDomainDefinition getDomain();
}
