/*
 * Stand-in for the host platform's class com.ixmevia.interactions.framework.container.model.table.Table: the host is not in this repository.
 */
package com.ixmevia.interactions.framework.container.model.table;

import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.composer.model.ContentStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * A table: a container with content style "table" whose elements are an optional header row
 * (content style "header", always first) and the data rows (content style "row"), each holding
 * {@link TableCell}s.
 */
public class Table extends Container {

	private static final long serialVersionUID = 1L;

	private final int columnCount;
	private TableHeader header;

	public Table(final int columnCount) {
		this("table", columnCount);
	}

	/** A table with the header; it has as many columns as the header has cells. */
	public Table(final TableHeader header) {
		this("table", header.getCells().size());
		setHeader(header);
	}

	Table(final String name, final int columnCount) {
		super(name);
		this.columnCount = columnCount;
		setContentStyle(ContentStyle.valueOf("table"));
	}

	/** The header, or null. */
	public TableHeader getHeader() {
		return header;
	}

	/** Replaces the header (null removes it). */
	public void setHeader(final TableHeader newHeader) {
		if (header != null) {
			removeElement(0);
		}
		header = newHeader;
		if (newHeader != null) {
			insertElement(0, newHeader.getRow());
		}
	}

	public TableRow addRow(final TableRow row) {
		return addElement(row);
	}

	/** Adds a row with the id and one cell per object (see {@link TableCell#TableCell(Object)}). */
	public TableRow addRow(final String id, final Object[] cells) {
		return addRow(new TableRow(id, cells));
	}

	/** The data rows, without the header. */
	public List<TableRow> getRows() {
		final List<TableRow> rows = new ArrayList<TableRow>();
		for (int i = 0; i < getElementCount(); i++) {
			if (getElement(i) instanceof TableRow && (header == null || getElement(i) != header.getRow())) {
				rows.add((TableRow) getElement(i));
			}
		}
		return rows;
	}

	public int getRowCount() {
		return getRows().size();
	}

	public int getColumnCount() {
		return columnCount;
	}

	@Override
	protected void copyContent() {
		super.copyContent();
		if (header != null) {
			header = new TableHeader((TableRow) getElement(0));
		}
	}
}
