/*
 * Stand-in for part of the host platform's Vaadin bridge (the default controller of tables): the host is not
 * in this repository.
 */
package com.ixmevia.web.ui.vaadin.controller.impl.generic;

import com.ixmevia.interactions.composer.ICompositeElement;
import com.ixmevia.interactions.framework.container.model.table.AlignType;
import com.ixmevia.interactions.framework.container.model.table.Table;
import com.ixmevia.interactions.framework.container.model.table.TableCell;
import com.ixmevia.web.ui.vaadin.controller.IController;
import com.ixmevia.web.ui.vaadin.controller.impl.AbstractTableController;
import com.ixmevia.web.ui.vaadin.controller.impl.Elements;
import com.ixmevia.web.ui.vaadin.engine.IVaadinEngine;
import com.vaadin.ui.AbstractLayout;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Component;
import com.vaadin.ui.GridLayout;

/**
 * Shows a table model as a grid: the header row (style aq-table-header on its cells), then a grid row per
 * table row; a cell spans its colspan and is aligned as the cell says.
 */
public class TableController extends AbstractTableController {

	private static final long serialVersionUID = 1L;

	private final GridLayout grid = new GridLayout(1, 1);
	private ICompositeElement currentRow;

	public TableController(IVaadinEngine engine, Table table) {
		super(engine, table);
		grid.setSpacing(true);
		grid.addStyleName("aq-table");
		Elements.addStyleNames(grid, table);
		setComponent(grid);
	}

	@Override
	protected void initChildren() {
		Table table = (Table) getElement();
		grid.removeAllComponents();
		grid.setRows(1);
		grid.setColumns(Math.max(1, table.getColumnCount()));
		grid.setCursorX(0);
		grid.setCursorY(0);
		currentRow = null;
		super.initChildren();
	}

	@Override
	protected void addCell(IController controller, TableCell cell) {
		Component component = controller.getComponent();
		ICompositeElement row = cell.getParent();
		if (row != null && row.getContentStyle() != null && "header".equals(row.getContentStyle().getName())) {
			component.addStyleName("aq-table-header");
		}
		int columns = grid.getColumns();
		int span = Math.max(1, Math.min(cell.getColspan(), columns));
		boolean newRow = row != currentRow && currentRow != null;
		currentRow = row;
		if ((newRow && grid.getCursorX() != 0) || grid.getCursorX() + span > columns) {
			grid.setCursorX(0);
			grid.setCursorY(grid.getCursorY() + 1);
		}
		int x = grid.getCursorX();
		int y = grid.getCursorY();
		if (y >= grid.getRows()) {
			grid.setRows(y + 1);
		}
		grid.addComponent(component, x, y, x + span - 1, y);
		if (cell.getAlignment() == AlignType.MIDDLE) {
			grid.setComponentAlignment(component, Alignment.TOP_CENTER);
		} else if (cell.getAlignment() == AlignType.RIGHT) {
			grid.setComponentAlignment(component, Alignment.TOP_RIGHT);
		}
	}

	@Override
	public AbstractLayout getChildrenLayout() {
		return grid;
	}
}
