/*
 * Stand-in for the host platform's class com.ixmevia.interactions.framework.container.list.state.Sorting: the host is not in this repository.
 */
package com.ixmevia.interactions.framework.container.list.state;

import java.io.Serializable;

/**
 * The sort of one list column: the column index and the direction.
 */
public class Sorting implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int columnIndex;
	private boolean ascending;

	/** Ascending on the column. */
	public Sorting(final int columnIndex) {
		this(columnIndex, true);
	}

	public Sorting(final int columnIndex, final boolean ascending) {
		this.columnIndex = columnIndex;
		this.ascending = ascending;
	}

	public int getColumnIndex() {
		return columnIndex;
	}

	public boolean isAscending() {
		return ascending;
	}

	/** Sets the direction (the name keeps the host's spelling). */
	public void setIsAcending(final boolean ascending) {
		this.ascending = ascending;
	}

	@Override
	public String toString() {
		return columnIndex + (ascending ? " asc" : " desc");
	}
}
