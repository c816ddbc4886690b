/*
 * Stand-in for the host platform's class com.ixmevia.web.ui.vaadin.controller.impl.AbstractTableController: the host is not in this repository.
 */
package com.ixmevia.web.ui.vaadin.controller.impl;

import com.ixmevia.interactions.composer.IElement;
import com.ixmevia.interactions.framework.container.model.table.Table;
import com.ixmevia.interactions.framework.container.model.table.TableCell;
import com.ixmevia.interactions.framework.container.model.table.TableRow;
import com.ixmevia.web.ui.vaadin.controller.IController;
import com.ixmevia.web.ui.vaadin.engine.IVaadinEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the controllers of a table model: each cell (header cells first, then the rows' cells) gets a
 * controller, for its only element or, when it holds several, for the cell itself. Cell controllers are
 * this controller's children (they fill events and are destroyed with it). A newer table is shown by
 * building the cells again.
 */
public abstract class AbstractTableController extends AbstractContentController {

	private static final long serialVersionUID = 1L;

	protected AbstractTableController(IVaadinEngine engine, Table table) {
		super(engine, table);
	}

	/** The cells in reading order: header cells, then the cells of each row. */
	protected List<TableCell> getCells() {
		Table table = (Table) getElement();
		List<TableCell> cells = new ArrayList<TableCell>();
		if (table.getHeader() != null) {
			cells.addAll(table.getHeader().getCells());
		}
		for (TableRow row : table.getRows()) {
			cells.addAll(row.getCells());
		}
		return cells;
	}

	/** The elements the cells hold, in reading order. */
	protected List<IElement> getTableElements() {
		List<IElement> elements = new ArrayList<IElement>();
		for (TableCell cell : getCells()) {
			for (int i = 0; i < cell.getElementCount(); i++) {
				elements.add(cell.getElement(i));
			}
		}
		return elements;
	}

	@Override
	protected List<IElement> getChildrenElements() {
		return getTableElements();
	}

	/** Builds, initialises and keeps the controller that shows the cell's content. */
	protected IController getControllerForCell(TableCell cell) {
		IElement content = cell.getElementCount() == 1 ? cell.getElement(0) : cell;
		IController controller = createChild(content);
		if (controller instanceof AbstractController) {
			((AbstractController) controller).setInCell(true);
		}
		controller.init();
		registerChild(controller);
		return controller;
	}

	/** Adds a cell's controller: by default to the children layout. */
	protected void addCell(IController controller, TableCell cell) {
		addChild(controller);
	}

	@Override
	protected void initChildren() {
		for (TableCell cell : getCells()) {
			addCell(getControllerForCell(cell), cell);
		}
	}

	@Override
	protected void updateChildren() {
		clearChildren();
		initChildren();
	}
}
