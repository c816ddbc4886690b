/*
 * Stand-in for the host platform's class com.ixmevia.web.util.VoidActionResult: the host is not in this repository.
 */
package com.ixmevia.web.util;

import com.ixmevia.interactions.portal.IActionResult;

/** The result of an action that gives nothing back. */
public final class VoidActionResult implements IActionResult {

	private static final long serialVersionUID = 1L;

	public static final IActionResult INSTANCE = new VoidActionResult();

	private VoidActionResult() {
	}

	private Object readResolve() {
		return INSTANCE;
	}
}
