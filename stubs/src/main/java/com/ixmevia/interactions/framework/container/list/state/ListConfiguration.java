/*
 * Stand-in for the host platform's class com.ixmevia.interactions.framework.container.list.state.ListConfiguration: the host is not in this repository.
 */
package com.ixmevia.interactions.framework.container.list.state;

import java.io.Serializable;

/**
 * The state of a list container: sorting, paging, the current search (JSON) and whether the
 * result is limited.
 */
public class ListConfiguration implements Serializable {

	private static final long serialVersionUID = 1L;

	private final SortingState sortingState;
	private final PagingState pagingState;
	private String jsonSearch;
	private boolean limited = true;

	public ListConfiguration(final SortingState sortingState, final PagingState pagingState) {
		this.sortingState = sortingState;
		this.pagingState = pagingState;
	}

	public SortingState getSortingState() {
		return sortingState;
	}

	public PagingState getPagingState() {
		return pagingState;
	}

	/** The search as JSON, or null when nothing is searched. */
	public String getJsonSearch() {
		return jsonSearch;
	}

	public void setJsonSearch(final String jsonSearch) {
		this.jsonSearch = jsonSearch;
	}

	/** Whether the result is cut at the list's limit; true until the user asks for all. */
	public boolean isLimited() {
		return limited;
	}

	public void setLimited(final boolean limited) {
		this.limited = limited;
	}
}
