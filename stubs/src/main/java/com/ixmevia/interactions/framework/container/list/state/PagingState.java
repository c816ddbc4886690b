/*
 * Stand-in for the host platform's class com.ixmevia.interactions.framework.container.list.state.PagingState: the host is not in this repository.
 */
package com.ixmevia.interactions.framework.container.list.state;

import java.io.Serializable;

/**
 * The page a list shows: page size, current page (from 1) and the total number of records.
 * A page size of 0 or less shows all records on one page.
 */
public class PagingState implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int pageSize;
	private int currentPage = 1;
	private int totalRecords;

	public PagingState(final int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	/** Goes to the page; pages below 1 go to page 1. */
	public void navigate(final int page) {
		currentPage = Math.max(1, page);
	}

	public int getTotalRecords() {
		return totalRecords;
	}

	public void setTotalRecords(final int totalRecords) {
		this.totalRecords = Math.max(0, totalRecords);
	}

	/** At least 1. */
	public int getTotalPages() {
		if (pageSize <= 0 || totalRecords == 0) {
			return 1;
		}
		return (totalRecords + pageSize - 1) / pageSize;
	}

	/** The 0-based index of the first record of the current page. */
	public int getRecordStart() {
		return pageSize <= 0 ? 0 : (currentPage - 1) * pageSize;
	}

	public boolean hasPreviousPage() {
		return currentPage > 1;
	}

	public boolean hasNextPage() {
		return currentPage < getTotalPages();
	}
}
