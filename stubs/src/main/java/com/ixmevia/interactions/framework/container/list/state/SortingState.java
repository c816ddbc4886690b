/*
 * Stand-in for the host platform's class com.ixmevia.interactions.framework.container.list.state.SortingState: the host is not in this repository.
 */
package com.ixmevia.interactions.framework.container.list.state;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The sorting of a list: the user's sortings first, then the default sortings of the columns the
 * user did not sort, with the default state's grouping applied; columns without a direction are left out.
 */
public class SortingState implements Serializable {

	private static final long serialVersionUID = 1L;

	private final IDefaultSortingState defaultState;
	private final UserSortingState userState;

	public SortingState(final IDefaultSortingState defaultState, final UserSortingState userState) {
		this.defaultState = defaultState;
		this.userState = userState;
	}

	/** The effective {@link Sorting}s, most significant first. */
	public List getSorting() {
		final List<Sorting> result = new ArrayList<Sorting>(userState.getSortings());
		if (defaultState.getDefaultSortings() != null) {
			for (final Object o : defaultState.getDefaultSortings()) {
				final Sorting sorting = (Sorting) o;
				if (sorting.isSorted() && find(result, sorting.getColumnIndex()) == null) {
					result.add(sorting);
				}
			}
		}
		return defaultState.applyGrouping(result);
	}

	/** The effective sorting of the column, or null when the column is not sorted. */
	public Sorting getSortingByColumn(final int columnIndex) {
		return find(getSorting(), columnIndex);
	}

	/**
	 * The user sorts on the column: when it is the most significant sorting its direction flips,
	 * otherwise it becomes the most significant one, in its current direction (ascending when it had none).
	 *
	 * @param keepOthers whether the user's earlier sortings stay (as less significant ones)
	 */
	public void setSortColumn(final int columnIndex, final boolean keepOthers) {
		if (columnIndex < 0 || columnIndex >= defaultState.numberOfColumns()) {
			throw new IllegalArgumentException("No column " + columnIndex + " to sort on");
		}
		final List<?> effective = getSorting();
		final Sorting current = find(effective, columnIndex);
		final boolean ascending = current == null || current.isAscending() != (effective.get(0) == current);
		final List<Sorting> user = userState.getSortings();
		if (keepOthers) {
			for (final Iterator<Sorting> it = user.iterator(); it.hasNext();) {
				if (it.next().getColumnIndex() == columnIndex) {
					it.remove();
				}
			}
		} else {
			user.clear();
		}
		user.add(0, new Sorting(columnIndex, ascending));
	}

	private static Sorting find(final List<?> sortings, final int columnIndex) {
		for (final Object o : sortings) {
			if (((Sorting) o).getColumnIndex() == columnIndex) {
				return (Sorting) o;
			}
		}
		return null;
	}
}
