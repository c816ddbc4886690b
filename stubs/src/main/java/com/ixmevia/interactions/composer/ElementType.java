/*
 * Stand-in for the host platform's class com.ixmevia.interactions.composer.ElementType: the host is not in this repository.
 */
package com.ixmevia.interactions.composer;

/**
 * The kind of an element.
 */
public enum ElementType {
	CONTAINER
}
