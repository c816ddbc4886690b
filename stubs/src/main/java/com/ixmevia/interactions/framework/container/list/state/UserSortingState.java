/*
 * Stand-in for the host platform's class com.ixmevia.interactions.framework.container.list.state.UserSortingState: the host is not in this repository.
 */
package com.ixmevia.interactions.framework.container.list.state;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The sortings the user chose, most significant first.
 */
public class UserSortingState implements Serializable {

	private static final long serialVersionUID = 1L;

	private final ArrayList<Sorting> sortings = new ArrayList<Sorting>();

	/** The live list of chosen sortings. */
	public List<Sorting> getSortings() {
		return sortings;
	}
}
