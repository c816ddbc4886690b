/*
 * Stand-in for the host platform's class com.ixmevia.web.util.ObjectActionResult: the host is not in this repository.
 */
package com.ixmevia.web.util;

import com.ixmevia.interactions.portal.IActionResult;

/** An action result carrying an object. */
public class ObjectActionResult implements IActionResult {

	private static final long serialVersionUID = 1L;

	private final transient Object object;

	private ObjectActionResult(Object object) {
		this.object = object;
	}

	public static IActionResult fromObject(Object object) {
		return new ObjectActionResult(object);
	}

	/** The carried object; null for any other result. */
	public static Object getObject(IActionResult result) {
		return result instanceof ObjectActionResult ? ((ObjectActionResult) result).object : null;
	}
}
