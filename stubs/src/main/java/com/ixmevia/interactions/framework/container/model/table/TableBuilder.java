/*
 * Stand-in for the host platform's class com.ixmevia.interactions.framework.container.model.table.TableBuilder: the host is not in this repository.
 */
package com.ixmevia.interactions.framework.container.model.table;

import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.composer.model.Element;
import com.ixmevia.interactions.composer.model.PresentationStyle;

/**
 * Builds a {@link Table} cell by cell: header cells first, then rows and their cells.
 */
public class TableBuilder {

	private final Table table;
	private TableCell lastHeaderCell;
	private TableRow currentRow;
	private TableCell lastRowCell;

	public TableBuilder(final String name, final int columnCount) {
		table = new Table(name, columnCount);
	}

	/** Adds a header cell holding the elements. */
	public void addHeaderCell(final Element[] elements) {
		if (table.getHeader() == null) {
			table.setHeader(new TableHeader(new Object[0]));
		}
		lastHeaderCell = table.getHeader().getRow().addElement(new TableCell(elements));
	}

	/** Adds the style to the last header cell added. */
	public void addHeaderCellPresentationStyle(final PresentationStyle style) {
		if (lastHeaderCell == null) {
			throw new IllegalStateException("No header cell added yet");
		}
		lastHeaderCell.addPresentationStyle(style);
	}

	/** Starts a new row; the next row cells go there. */
	public void addRow() {
		currentRow = table.addRow(new TableRow(null, null));
		lastRowCell = null;
	}

	/** Adds a cell holding the element to the current row. */
	public void addRowCell(final Element element) {
		if (currentRow == null) {
			throw new IllegalStateException("No row added yet");
		}
		lastRowCell = currentRow.addElement(new TableCell(element));
	}

	/** Adds the style to the last cell added to the current row. */
	public void addRowCellPresentationStyle(final PresentationStyle style) {
		if (lastRowCell == null) {
			throw new IllegalStateException("No row cell added yet");
		}
		lastRowCell.addPresentationStyle(style);
	}

	/** The table built so far. */
	public Container toContainer() {
		return table;
	}
}
