package com.ixmevia.plugin.dev.controller.vaadin.controller;

import com.ixmevia.interactions.composer.IContainer;
import com.ixmevia.interactions.composer.IElement;
import com.ixmevia.interactions.composer.model.Asset;
import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.composer.model.ContentStyle;
import com.ixmevia.interactions.composer.model.Field;
import com.ixmevia.interactions.composer.model.PresentationStyle;
import com.ixmevia.interactions.composer.model.TextElement;
import com.ixmevia.interactions.composer.model.TextItem;
import com.ixmevia.interactions.composer.model.TextNode;
import com.ixmevia.interactions.framework.container.model.table.Table;
import com.ixmevia.interactions.framework.renderer.page.convert.TableContainer;
import com.ixmevia.web.ui.vaadin.controller.IController;
import com.ixmevia.web.ui.vaadin.controller.IVaadinControllerFactory;
import com.ixmevia.web.ui.vaadin.controller.impl.AbstractController;
import com.ixmevia.web.ui.vaadin.engine.IVaadinEngine;
import com.ixmevia.web.ui.vaadin.engine.VaadinEvent;
import com.vaadin.data.Item;
import com.vaadin.data.Property;
import com.vaadin.data.util.IndexedContainer;
import com.vaadin.ui.Component;
import com.vaadin.ui.VerticalLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * A controller for tables.
 */
public class NewTableController extends AbstractController {

	/**
	 * Helper class that provides data for a table.
	 */
	private static class VaadinTable extends com.vaadin.ui.Table {
		/**
		 * Properties are created before rows are filled, because createObjectForCell reads each
		 * column's type.
		 */
		private final IVaadinEngine engine;
		private final Map<CellRef, Object> cells = new HashMap<CellRef, Object>();

		public VaadinTable(final IContainer element, final IVaadinEngine engine) {

			this.engine = engine;
			setContainerDataSource(new IndexedContainer());

			createContainerProperties(element);
			fillDataSource(element);

		}

		private void fillDataSource(final IContainer tableElement) {
			// add rows and cells
			for (IElement rowEl : tableElement.getElements()) {
				Container row = (Container) rowEl;

				// A header row sets the column headers and adds no item; a later header row
				// replaces earlier headers.
				if (row.getContentStyle().equals(ContentStyle.valueOf("header"))) {
					String[] headers = new String[row.getElementCount()];
					for (int i = 0; i < row.getElementCount(); i++) {
						headers[i] = getHeader((Container) row.getElement(i));
					}
					setColumnHeaders(headers);
				} else {
					// Row ids are the current item count, starting at 0; after two data rows, the
					// next id is 2.
					int rowId = getContainerDataSource().getItemIds().size();
					int col = 0;
					Item item = getContainerDataSource().addItem(rowId);

					for (IElement colEl : row.getElements()) {
						Container cell = (Container) colEl;
						Object cellValue = createObjectForCell(col, cell);
						cells.put(new CellRef(rowId, col), cellValue);

						// For controller cells, the controller's component is stored as the cell
						// value.
						if (cellValue instanceof IController) {
							item.getItemProperty(col).setValue(((IController) cellValue).getComponent());
						} else {
							try {
								item.getItemProperty(col).setValue(cellValue);
							} catch (Property.ConversionException e) {
								// simply "forgot" it.
							}

						}
						col++;
					}
				}
			}
		}

		/**
		 * Get the header text from an element.
		 * 
		 * @param cell
		 *            the cell to get the header from
		 * @return the header text, or an empty string if the cell holds no
		 *         asset or text item
		 */
		protected String getHeader(final Container cell) {
			// Only the first element of the cell is considered.
			if (cell.getElementCount() == 0) {
				return "";
			}

			IElement element = cell.getElement(0);
			if (element instanceof Asset) {
				return (((Asset) element).getText().getValue(engine.getContext().getCurrentLanguage().getCode()));
			}
			if (element instanceof TextItem) {
				TextItem textItem = (TextItem) element;
				TextElement[] nodes = textItem.getNodes(engine.getContext().getCurrentLanguage());
				if (nodes.length > 0) {
					// Only the first node is used, and it is cast to TextNode.
					return ((TextNode) nodes[0]).getText();
				}
				return "";
			}

			return "";
		}

		protected Object createObjectForCell(final int colId, final Container cell) {
			// An empty cell yields "" whatever the column type.
			if (cell.getElementCount() == 0) {
				return "";
			}

			// In a Component column, a controller is built and initialised for each element; several
			// elements are stacked in a layout.
			if (getContainerDataSource().getType(colId).equals(Component.class)) {
				// the type of the column is component, I need a controller.
				IElement el = cell.getElement(0);

				IVaadinControllerFactory factory = engine.getControllerFactory();
				if (cell.getElementCount() > 1) {
					VerticalLayout layout = new VerticalLayout();
					for (IElement cellEl : cell.getElements()) {
						IController cellController = factory.getController(engine, cellEl);
						cellController.init();
						layout.addComponent(cellController.getComponent());
					}
					return layout;
				}
				IController controller = factory.getController(engine, el);
				controller.init();
				return controller;
			} else {
				// simple object (string...)

				if (cell.getElement(0) instanceof Asset) {
					Asset asset = (Asset) cell.getElement(0);
					return asset.getText().getValue(engine.getContext().getCurrentLanguage().getCode());
				} else if (cell.getElement(0) instanceof Field && ((Field) cell.getElement(0)).isReadonly()) {
					Field field = ((Field) cell.getElement(0));

					// An unknown or missing value leaves the cell null.
					if ((field.getValue() == null) || (field.getValue().isUnknown())) {
						return null;
					} else {
						return field.getValue().stringValue();
					}
				} else {
					return "could not render";
				}
			}
		}

		private void createContainerProperties(final IContainer tableElement) {
			if (tableElement.getElementCount() == 0) {
				return;
			}
			IContainer firstRow = (IContainer) tableElement.getElement(0);
			if (tableElement.getElementCount() == 0) {
				return;
			}

			// The column count comes from the first row, header or not, and every data row is read
			// up to that count.
			int columns = firstRow.getElementCount();
			Class[] types = new Class[columns];

			// Create container properties for columns
			for (IElement rowEl : tableElement.getElements()) {
				Container row = (Container) rowEl;
				if (row.getContentStyle().equals(ContentStyle.valueOf("header"))) {
					continue;
				}

				for (int colIndex = 0; colIndex < columns; colIndex++) {
					Container column = (Container) row.getElement(colIndex);
					// Types only widen from String to Component; a column with an asset in one row
					// and a button in another becomes Component.
					if (types[colIndex] != null && types[colIndex].equals(Component.class)) {
						// already a component column : keep the current type.
						continue;
					} else if (column.getElementCount() == 0) {
						// nothing to do : keep the current type.
					} else if (column.getElementCount() > 1) {
						// If there is more than one element, I have to
						// use a Component.
						types[colIndex] = Component.class;
					} else if (column.getElementCount() == 1 && column.getElement(0) instanceof Asset) {
						// There is an asset, I can use a String.
						types[colIndex] = String.class;
					} else if (column.getElementCount() == 1
							&& column.getElement(0) instanceof Field
							&& ((Field) column.getElement(0)).isReadonly()) {
						// There is a read only field, I can use a String.
						types[colIndex] = String.class;
					} else {
						// There is something special, I must use a Component.
						types[colIndex] = Component.class;
					}
				}
			}

			Object[] visibleColumns = new Object[columns];
			for (int i = 0; i < columns; i++) {
				// Columns whose cells are all empty default to String; property ids are the
				// indices 0 to n-1.
				getContainerDataSource().addContainerProperty(i, (types[i] != null ? types[i] : String.class), null);
				visibleColumns[i] = i;
			}
			setVisibleColumns(visibleColumns);
		}
	}

	/**
	 * A reference to a cell by row and column id.
	 */
	private static class CellRef {
		private final int rowId;
		private final int columnId;

		public CellRef(final int rowId, final int columnId) {
			this.rowId = rowId;
			this.columnId = columnId;
		}

		/**
		 * {@inheritDoc}
		 */
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// For row 2 and column 3, the hash is 31 * (31 + 3) + 2 = 1056.
			result = prime * result + columnId;
			result = prime * result + rowId;
			return result;
		}

		/**
		 * {@inheritDoc}
		 */
		public boolean equals(final Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			// Comparing classes means an instance of a subclass is never equal to a CellRef.
			if (getClass() != obj.getClass()) {
				return false;
			}
			CellRef other = (CellRef) obj;
			if (columnId != other.columnId) {
				return false;
			}
			if (rowId != other.rowId) {
				return false;
			}
			return true;
		}
	}

	/** the vaadin table */
	private VaadinTable table;

	/**
	 * The constructor for the controller
	 * 
	 * @param engine
	 *            the engine
	 * @param element
	 *            the element
	 */
	public NewTableController(final IVaadinEngine engine, final IContainer element) {
		super(engine, element);

		// The content style must be table, otherwise IllegalArgumentException is thrown.
		if (!(element instanceof IContainer) || !element.getContentStyle().equals(ContentStyle.valueOf("table"))) {
			throw new IllegalArgumentException("Invalid element " + element.toString()
					+ " expecting a container with contentstyle table");
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void init() {
		this.table = createTable((IContainer) getElement());
		updateTableSizing();
		super.setComponent(table);
	}

	private void updateTableSizing() {
		if (getElement().hasPresentationStyle(PresentationStyle.valueOf("aq-full-height"))) {
			table.setSizeFull();
		} else {
			table.setWidth("100%");
			// The page length is capped at 10, so 25 rows show 10 and 3 rows show 3.
			table.setPageLength(Math.min(10, table.getContainerDataSource().getItemIds().size()));
		}

		// A table without data rows is hidden, even if it has a header row.
		table.setVisible((table.getContainerDataSource().getItemIds().size() != 0));
	}

	/**
	 * Create a vaadin table from an element.
	 * 
	 * @param element
	 *            the element to create the vaadin table from
	 * @return the vaadin table
	 */
	private VaadinTable createTable(final IContainer element) {
		if (element instanceof Table) {
			// A Table model is wrapped in a TableContainer before the rows and cells are read.
			return new VaadinTable(new TableContainer((Table) element), getEngine());
		}
		return new VaadinTable(element, getEngine());
	}

	/**
	 * {@inheritDoc}
	 */
	public com.vaadin.ui.Table getTable() {
		return table;
	}

	/**
	 * {@inheritDoc}
	 */
	public void update(final IElement element) {
		super.update(element);
		// A throwaway table is built only for its data source, so the displayed component stays
		// the same instance.
		VaadinTable newTable = createTable((IContainer) element);
		table.setContainerDataSource(newTable.getContainerDataSource());
		updateTableSizing();
	}

	/**
	 * {@inheritDoc}
	 */
	public void fillEvent(final VaadinEvent event) {
		// nothing to do
	}
}
