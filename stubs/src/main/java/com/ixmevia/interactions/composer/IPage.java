/*
 * Stand-in for the host platform's class com.ixmevia.interactions.composer.IPage: the host is not in this repository.
 */
package com.ixmevia.interactions.composer;

/**
 * The top container of a composed page.
 */
public interface IPage extends IContainer {
}
