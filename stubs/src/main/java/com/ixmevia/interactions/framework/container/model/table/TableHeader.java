/*
 * Stand-in for the host platform's class com.ixmevia.interactions.framework.container.model.table.TableHeader: the host is not in this repository.
 */
package com.ixmevia.interactions.framework.container.model.table;

import com.ixmevia.interactions.composer.model.ContentStyle;

import java.io.Serializable;
import java.util.List;

/**
 * The header of a {@link Table}: its cells sit in the table's first row, a row with content style
 * "header".
 */
public class TableHeader implements Serializable {

	private static final long serialVersionUID = 1L;

	private final TableRow row;

	/** A header with one cell per object (see {@link TableCell#TableCell(Object)}). */
	public TableHeader(final Object[] cells) {
		this(new TableRow(null, cells));
	}

	TableHeader(final TableRow row) {
		this.row = row;
		row.setContentStyle(ContentStyle.valueOf("header"));
	}

	public List<TableCell> getCells() {
		return row.getCells();
	}

	TableRow getRow() {
		return row;
	}
}
