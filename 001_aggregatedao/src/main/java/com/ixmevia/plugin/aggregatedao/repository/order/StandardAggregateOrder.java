package com.ixmevia.plugin.aggregatedao.repository.order;

import com.ixmevia.plugin.aggregatedao.container.FieldType;

/**
 * An order on a standard field.
 * 
 */
public class StandardAggregateOrder extends AggregateOrder {

  // fields
  private FieldType field;
  
  
  /**
   * @param field the field
   * @param asc <code>true</code> to sort in ascending order, or <code>false</code> for descending order
   */
  public StandardAggregateOrder(FieldType field, boolean asc) {
    super(asc);
    
    // A null field is rejected here, so toString can call field.getName() without a null check.
    if (field == null)
      throw new IllegalArgumentException("Field may not be null");
    
    this.field = field;
  }
  
  
  /**
   * @return the field
   */
  public FieldType getField() {
    return field;
  }


  @Override
  public String toString() {
    // Prints the field's name followed by " asc" or " desc" inside brackets.
    return "StandardAggregateOrder[" + field.getName() + (isAscending() ? " asc" : " desc") + ']'; 
  }
  
}
