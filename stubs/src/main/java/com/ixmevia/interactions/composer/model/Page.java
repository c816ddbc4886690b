/*
 * Stand-in for the host platform's class com.ixmevia.interactions.composer.model.Page: the host is not in this repository.
 */
package com.ixmevia.interactions.composer.model;

import com.ixmevia.interactions.composer.IPage;

/**
 * The top container of a composed page.
 */
public class Page extends Container implements IPage {

	private static final long serialVersionUID = 1L;

	public Page(final String name) {
		super(name);
	}
}
