/*
 * Stand-in for the host platform's class com.ixmevia.interactions.framework.container.list.state.IDefaultSortingState: the host is not in this repository.
 */
package com.ixmevia.interactions.framework.container.list.state;

import java.io.Serializable;
import java.util.List;

/**
 * The sorting a list starts with, before the user sorts it.
 */
public interface IDefaultSortingState extends Serializable {

	int numberOfColumns();

	/** The default {@link Sorting}s, most significant first. */
	List getDefaultSortings();

	/** Rearranges a list of {@link Sorting}s (e.g. to keep grouped columns together). */
	List applyGrouping(List sortings);
}
