/*
 * Stand-in for the host platform's class com.ixmevia.interactions.framework.renderer.IRuntimeKeyPrinter: the host is not in this repository.
 */
package com.ixmevia.interactions.framework.renderer;

import com.ixmevia.interactions.composer.RuntimeKey;

/**
 * Turns runtime keys into the strings written to a rendered page.
 */
public interface IRuntimeKeyPrinter {

	String print(RuntimeKey key);
}
