package com.ixmevia.plugin.aggregatedao.repository.order;

import com.ixmevia.interactions.foundation.DataType;

/**
 * An order on a custom field.
 * 
 */
public class CustomAggregateOrder extends AggregateOrder {

  // fields
  private String customField;
  private DataType type;
  
  
  /**
   * Creates a order on a custom field.
   * @param customField the name of the custom field
   * @param type the data type of the custom field
   * @param asc <code>true</code> to sort in ascending order, or <code>false</code> for descending order
   */
  public CustomAggregateOrder(String customField, DataType type, boolean asc) {
    super(asc);
    
    // Both the name and the data type are checked, so neither getter ever returns null. The checks
    // come after super(asc) because Java requires the super call to come first.
    if (customField == null)
      throw new IllegalArgumentException("Custom field name may not be null");
    
    if (type == null)
      throw new IllegalArgumentException("Custom field data type may not be null");
    
    this.customField = customField;
    this.type = type;
  }


  /**
   * @return the custom field
   */
  public String getCustomField() {
    return customField;
  }


  /**
   * @return the data type of the custom field
   */
  public DataType getDataType() {
    return type;
  }

  
  @Override
  public String toString() {
    // Only the field name and direction are printed, not the data type. For example, a descending
    // order on "amount" prints CustomAggregateOrder[amount desc].
    return "CustomAggregateOrder[" + customField + (isAscending() ? " asc" : " desc") + "]";
  }
  
}
