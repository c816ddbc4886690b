/*
 * Stand-in for the host platform's class com.ixmevia.interactions.framework.container.model.table.TableRow: the host is not in this repository.
 */
package com.ixmevia.interactions.framework.container.model.table;

import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.composer.model.ContentStyle;
import com.ixmevia.interactions.composer.model.PresentationStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of a table: a container (content style "row") of {@link TableCell}s, with an id that tells
 * the row apart, e.g. for an event on a button in one of its cells.
 */
public class TableRow extends Container {

	private static final long serialVersionUID = 1L;

	private final String id;

	/** A row with one cell per object (see {@link TableCell#TableCell(Object)}). */
	public TableRow(final String id, final Object[] cells) {
		this(id, cells, null);
	}

	/** As {@link #TableRow(String, Object[])}, with a presentation style for the row (none for null). */
	public TableRow(final String id, final Object[] cells, final PresentationStyle style) {
		super("row");
		this.id = id;
		setContentStyle(ContentStyle.valueOf("row"));
		addPresentationStyle(style);
		if (cells != null) {
			for (final Object cell : cells) {
				addElement(new TableCell(cell));
			}
		}
	}

	/** The row id, or null. */
	public String getId() {
		return id;
	}

	public List<TableCell> getCells() {
		final List<TableCell> cells = new ArrayList<TableCell>();
		for (int i = 0; i < getElementCount(); i++) {
			if (getElement(i) instanceof TableCell) {
				cells.add((TableCell) getElement(i));
			}
		}
		return cells;
	}
}
