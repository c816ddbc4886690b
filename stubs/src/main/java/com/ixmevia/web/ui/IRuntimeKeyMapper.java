/*
 * Stand-in for the host platform's class com.ixmevia.web.ui.IRuntimeKeyMapper: the host is not in this repository.
 */
package com.ixmevia.web.ui;

import com.ixmevia.interactions.composer.IPage;
import com.ixmevia.interactions.framework.renderer.IRuntimeKeyPrinter;

/**
 * Optional bean: gives the printer that writes a page's runtime keys into its markup.
 */
public interface IRuntimeKeyMapper {

	IRuntimeKeyPrinter getPrinter(IPage page);
}
