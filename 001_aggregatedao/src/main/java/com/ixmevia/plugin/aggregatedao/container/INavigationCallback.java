/*
 * Callback for moving through list pages. Integer codes 0 to 5 name the navigation functions:
 * first, previous, next, last, refresh and jump to a page number.
 */
package com.ixmevia.plugin.aggregatedao.container;

import com.ixmevia.interactions.portal.ICallbackFunction;

/**
 * Extension of ICallbackFunction specifically for navigating the list.
 *
 */
public interface INavigationCallback extends ICallbackFunction {
	
	public static final int FIRST = 0;
	public static final int PREVIOUS = 1;
	public static final int NEXT = 2;
	public static final int LAST = 3;
	public static final int REFRESH = 4;
	public static final int PAGE_NUMBER = 5;
}
