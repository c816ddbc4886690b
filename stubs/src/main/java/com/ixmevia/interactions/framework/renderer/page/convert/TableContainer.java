/*
 * Stand-in for the host platform's class com.ixmevia.interactions.framework.renderer.page.convert.TableContainer: the host is not in this repository.
 */
package com.ixmevia.interactions.framework.renderer.page.convert;

import com.ixmevia.interactions.composer.ICompositeElement;
import com.ixmevia.interactions.composer.IContainer;
import com.ixmevia.interactions.composer.IElement;
import com.ixmevia.interactions.composer.IVisitor;
import com.ixmevia.interactions.composer.RuntimeKey;
import com.ixmevia.interactions.composer.model.ContentStyle;
import com.ixmevia.interactions.composer.model.PresentationStyle;
import com.ixmevia.interactions.foundation.text.IMultilingualText;
import com.ixmevia.interactions.framework.container.model.table.Table;

/**
 * A {@link Table} seen as a plain container (content style "table"): its elements are the row
 * containers, the header row (content style "header") first, and each row holds one container per
 * cell. The view reads the table; it copies nothing.
 */
public class TableContainer implements IContainer {

	private final Table table;

	public TableContainer(final Table table) {
		this.table = table;
	}

	@Override
	public String getName() {
		return table.getName();
	}

	@Override
	public RuntimeKey getRuntimeKey() {
		return table.getRuntimeKey();
	}

	@Override
	public ICompositeElement getParent() {
		return table.getParent();
	}

	@Override
	public Object getProperty(final String name) {
		return table.getProperty(name);
	}

	@Override
	public String[] getPropertyKeys() {
		return table.getPropertyKeys();
	}

	@Override
	public PresentationStyle[] getPresentationStyles() {
		return table.getPresentationStyles();
	}

	@Override
	public boolean hasPresentationStyle(final PresentationStyle style) {
		return table.hasPresentationStyle(style);
	}

	@Override
	public boolean isReadonly() {
		return table.isReadonly();
	}

	@Override
	public void accept(final IVisitor visitor) {
		table.accept(visitor);
	}

	@Override
	public int getElementCount() {
		return table.getElementCount();
	}

	@Override
	public IElement getElement(final int index) {
		return table.getElement(index);
	}

	@Override
	public IElement[] getElements() {
		return table.getElements();
	}

	@Override
	public ContentStyle getContentStyle() {
		return ContentStyle.valueOf("table");
	}

	@Override
	public IMultilingualText getDisplayText() {
		return table.getDisplayText();
	}
}
