package com.ixmevia.plugin.aggregatedao.repository.order;

/**
 * Defines an order on a single field.
 * 
 */
public abstract class AggregateOrder {

  // fields
  private boolean asc;
  
  
  /**
   * Creates a new ascending or descending order.
   * @param asc <code>true</code> to sort in ascending order, or <code>false</code> for descending order
   */
  public AggregateOrder(boolean asc) {
    // The sort direction is fixed when the order is created; subclasses only add the field that is
    // sorted on.
    this.asc = asc;
  }
  
  
  /**
   * @return <code>true</code> to sort in ascending order, or <code>false</code> for descending order
   */
  public boolean isAscending() {
    return  asc;
  }
  
}
