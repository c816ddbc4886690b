/*
 * Stand-in for the host platform's class com.ixmevia.interactions.framework.container.model.table.AlignType: the host is not in this repository.
 */
package com.ixmevia.interactions.framework.container.model.table;

/**
 * Horizontal alignment of a table cell.
 */
public enum AlignType {
	LEFT, MIDDLE, RIGHT
}
