/*
 * Stand-in for the host platform's class com.ixmevia.interactions.framework.container.list.state.Sorting: the host is not in this repository.
 */
package com.ixmevia.interactions.framework.container.list.state;

import java.io.Serializable;

/**
 * The sort of one list column: the column index and the direction; a column made without a
 * direction is not sorted until one is set.
 */
public class Sorting implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int columnIndex;
	private boolean ascending = true;
	private boolean sorted;

	/** The column, not sorted. */
	public Sorting(final int columnIndex) {
		this.columnIndex = columnIndex;
	}

	public Sorting(final int columnIndex, final boolean ascending) {
		this.columnIndex = columnIndex;
		this.ascending = ascending;
		this.sorted = true;
	}

	public int getColumnIndex() {
		return columnIndex;
	}

	public boolean isAscending() {
		return ascending;
	}

	/** Whether the column is sorted (it has a direction). */
	public boolean isSorted() {
		return sorted;
	}

	/** Sets the direction, which sorts the column (the name keeps the host's spelling). */
	public void setIsAcending(final boolean ascending) {
		this.ascending = ascending;
		this.sorted = true;
	}

	@Override
	public String toString() {
		return columnIndex + (!sorted ? "" : ascending ? " asc" : " desc");
	}
}
