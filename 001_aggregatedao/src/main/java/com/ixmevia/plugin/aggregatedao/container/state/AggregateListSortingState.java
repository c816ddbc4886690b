/*
 * Builds the default sort order of an aggregate list from its column parameters, with one Sorting
 * per column in column order. A column whose ascending flag is set and not unknown gets a Sorting
 * with that direction, and any other column gets a plain Sorting for its index. getDefaultSortings
 * hands out the list itself, and getSortingByColumn searches it by column index.
 */
package com.ixmevia.plugin.aggregatedao.container.state;

import com.ixmevia.interactions.framework.container.list.state.IDefaultSortingState;
import com.ixmevia.interactions.framework.container.list.state.Sorting;
import com.ixmevia.plugin.aggregatedao.container.IAggregateListColumn;
import com.ixmevia.plugin.aggregatedao.container.IAggregateListParameters;

import java.util.ArrayList;
import java.util.List;

public class AggregateListSortingState implements IDefaultSortingState
{
  /**
   * Raw list whose entries are Sorting objects, one per column in column order; getDefaultSortings
   * returns this same list, not a copy.
   */
  protected final ArrayList sort = new ArrayList();
  private final int noOfColumns;

  public AggregateListSortingState(IAggregateListParameters parameters)
  {
    IAggregateListColumn[] columns = parameters.getColumns();
    int sortingColumnIndex;
    noOfColumns = columns.length;
    for (int i = 0; i < columns.length; i++)
    {
      Sorting result;

      // A null or unknown ascending flag falls back to the plain Sorting for this column.
      if (columns[i].getSortAscending() != null && !columns[i].getSortAscending().isUnknown())
      {
        sortingColumnIndex = i;
        result = new Sorting(sortingColumnIndex, false);
        result.setIsAcending(columns[i].getSortAscending().booleanValue());
      }
      else
      {
        result = new Sorting(i);
      }

      sort.add(result);
    }
  }

  @Override
  public int numberOfColumns()
  {
    return noOfColumns;
  }

  @Override
  public List getDefaultSortings()
  {
    return sort;
  }
  
  @Override
  public List applyGrouping(List sortings)
  {
    // No grouping is applied: the given sortings come back unchanged.
    return sortings;
  }

  /**
   * finds a specific sort
   * @param columnIndex
   * @return returns null, if no sort is found, otherwise it returns the sorting object
   */
  public Sorting getSortingByColumn(int columnIndex)
  {
    Sorting result = null;

    // Linear scan that returns the first entry with a matching column index, or null when none
    // matches, for example for a negative index.
    for (int i=0; i<this.sort.size(); i++)
    {
      Sorting sort = (Sorting) this.sort.get(i);
      if ( sort.getColumnIndex() == columnIndex)
      {
        result = sort;
        break;
      }
    }

    return result;
  }
}
