/*
 * Lays out a table model as a Vaadin GridLayout, one grid area per table cell. The constructor
 * sizes the grid from the column count and the row count, adding one row for a header, and init
 * fills it. Header cells go in first, then each row's cells in order, each rendered by a
 * controller from the base class and placed at the grid cursor across its colspan. Any failure
 * while filling is rethrown as InvalidStateException.
 */
package com.ixmevia.plugin.dev.controller.vaadin.controller;

import com.ixmevia.interactions.composer.IElement;
import com.ixmevia.interactions.foundation.exception.InvalidStateException;
import com.ixmevia.interactions.foundation.exception.SysException;
import com.ixmevia.interactions.framework.container.model.table.AlignType;
import com.ixmevia.interactions.framework.container.model.table.Table;
import com.ixmevia.interactions.framework.container.model.table.TableCell;
import com.ixmevia.interactions.framework.container.model.table.TableHeader;
import com.ixmevia.interactions.framework.container.model.table.TableRow;
import com.ixmevia.web.ui.vaadin.controller.IController;
import com.ixmevia.web.ui.vaadin.controller.impl.AbstractTableController;
import com.ixmevia.web.ui.vaadin.engine.IVaadinEngine;
import com.vaadin.ui.AbstractLayout;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Component;
import com.vaadin.ui.GridLayout;

import java.util.List;

/**
 * Render an Ixmevia Table Component as a GridLayout.
 */
public class GridTableController extends AbstractTableController {

    private final GridLayout grid;
    private final Table table;

    /**
     * Constructor.
     * 
     * @param engine
     *            the engine.
     * @param table
     *            the table.
     */
    public GridTableController(IVaadinEngine engine, Table table) {
        super(engine, table);
        this.table = table;

        // For example, a table with a header and 3 rows gets a 4-row grid; a table with no header
        // and no rows gives 0, and construction fails.
        int rowCount;
        if (table.getHeader() != null) {
            rowCount = table.getRowCount() + 1;
        } else {
            rowCount = table.getRowCount();
        }
        if (rowCount == 0) {
            throw new SysException("Cannot create grid with zero rows");
        }
        grid = new GridLayout(table.getColumnCount(), rowCount);
        // Must follow the assignment above, because setGridProperties configures the grid field.
        setGridProperties(grid);
        super.setComponent(grid);
    }

    public void init() {
        fillGrid(table);
    }

    public List<IElement> getChildrenElements() {
        return getTableElements();
    }

    /**
     * Set the grid properties.
     * 
     * @param grid
     *            the grid to customize.
     */
    protected void setGridProperties(GridLayout grid) {
        this.grid.setWidth("100%");
        this.grid.setSpacing(true);
    }

    /**
     * Fills the GridLayout with all the cells of the table.
     * 
     * @param table
     *            The Ixmevia table model.
     */
    private void fillGrid(Table table) {
        // Wraps any exception from building the rows, so callers of init see one exception type
        // with the cause attached.
        try {
            createRows(table);
        } catch (Exception e) {
            throw new InvalidStateException("Error creating grid table", e);
        }
    }

    private void createRows(Table table) {
        // The cursor is never moved by this class, so where each following cell lands depends on
        // GridLayout advancing its own cursor after each add.
        grid.setCursorX(0);
        grid.setCursorY(0);

        if (table.getHeader() != null) {
            createHeader(table.getHeader());
        }

        for (TableRow row : table.getRows()) {
            for (TableCell tableCell : row.getCells()) {
                addCellToGrid(tableCell);
            }
        }
    }

    private void createHeader(TableHeader header) {
        for (TableCell tableCell : header.getCells()) {
            addCellToGrid(tableCell);
        }
    }

    private void addCellToGrid(TableCell tableCell) {
        IController cellController = super.getControllerForCell(tableCell);

        Component cellComp = cellController.getComponent();
        // A cell with colspan 2 at cursor column 1 covers columns 1 to 2 of the current row;
        // colspan 1 covers only the cursor column.
        grid.addComponent(cellComp, grid.getCursorX(), grid.getCursorY(), grid.getCursorX()
                + (tableCell.getColspan() - 1), grid.getCursorY());

        // Without an alignment, the grid's default alignment stays in place.
        if (tableCell.getAlignment() == null) {
            return;
        }

        Alignment alignment;

        // Cells are always top-aligned; MIDDLE centres horizontally, RIGHT aligns right, and any
        // other value aligns left.
        if (tableCell.getAlignment().equals(AlignType.MIDDLE)) {
            alignment = Alignment.TOP_CENTER;
        } else if (tableCell.getAlignment().equals(AlignType.RIGHT)) {
            alignment = Alignment.TOP_RIGHT;
        } else {
            alignment = Alignment.TOP_LEFT;
        }

        grid.setComponentAlignment(cellComp, alignment);
    }

    public AbstractLayout getChildrenLayout() {
        return grid;
    }

}
