package com.ixmevia.plugin.aggregatedao.container.impl;

import com.ixmevia.interactions.foundation.IValue;
import com.ixmevia.plugin.aggregatedao.container.IAggregateListColumn;
import com.ixmevia.plugin.aggregatedao.container.IAggregateListColumnDefinition;

import java.io.Serializable;

/**
 * Column definition providing runtime definition for filtering and sorting. 
 */
public final class AggregateListColumnDefinition implements IAggregateListColumnDefinition, Serializable {

  /** column configuration */
  private final IAggregateListColumn column;

  /** Comparison value set to the (UI) field calculated by the field expression. */
  private final IValue filterValue;

  /** flag indicating if any filter in this component can be accessed by the user */
  private final boolean isVisible;

  /**
   * Construct column definition incorporating the column configuration and the entered filter value.
   */
  public AggregateListColumnDefinition(IAggregateListColumn column, IValue filterValue, boolean isVisible) {
    // A column configuration is required. filterValue may be null when no filter value has been
    // entered.
    if (column == null) {
      throw new IllegalArgumentException("Unable to construct column definition with empty column configuration."); // $NON-NLS-1$
    }
    this.column = column;
    this.filterValue = filterValue;
    this.isVisible = isVisible;
  }

  public IAggregateListColumn getConfig() {
    return column;
  }

  public IValue getFilter() {
    return filterValue;
  }

  /**
   * Fixed at construction; this object never changes its visibility itself.
   */
  public boolean isVisible() {
    return this.isVisible;
  }

}
