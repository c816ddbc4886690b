/*
 * Stand-in for the host platform's class com.ixmevia.interactions.framework.container.model.table.TableCell: the host is not in this repository.
 */
package com.ixmevia.interactions.framework.container.model.table;

import com.ixmevia.interactions.composer.model.Asset;
import com.ixmevia.interactions.composer.model.Container;
import com.ixmevia.interactions.composer.model.Element;
import com.ixmevia.interactions.composer.model.Field;
import com.ixmevia.interactions.foundation.IValue;
import com.ixmevia.interactions.foundation.text.IMultilingualText;
import com.ixmevia.interactions.foundation.text.MultilingualText;

/**
 * A cell of a table row: a container of the elements shown in the cell, with a column span and an
 * alignment.
 */
public class TableCell extends Container {

	private static final long serialVersionUID = 1L;

	private int colspan = 1;
	private AlignType alignment;

	/**
	 * A cell showing the content: an element or an array of elements as they are, a value as a
	 * read-only field, a multilingual text or any other object (its string form) as a text asset;
	 * nothing for null.
	 */
	public TableCell(final Object content) {
		super("cell");
		if (content instanceof Element) {
			addElement((Element) content);
		} else if (content instanceof Element[]) {
			for (final Element element : (Element[]) content) {
				if (element != null) {
					addElement(element);
				}
			}
		} else if (content instanceof IValue) {
			final IValue value = (IValue) content;
			final Field field = new Field("value", value.getDataType(), false, null, null);
			field.setValue(value);
			field.setReadonly(true);
			addElement(field);
		} else if (content instanceof IMultilingualText) {
			addElement(new Asset("text", "static", (IMultilingualText) content));
		} else if (content != null) {
			addElement(new Asset("text", "static", new MultilingualText(String.valueOf(content))));
		}
	}

	public int getColspan() {
		return colspan;
	}

	public void setColspan(final int colspan) {
		this.colspan = colspan;
	}

	/** The alignment, or null when the cell keeps the default. */
	public AlignType getAlignment() {
		return alignment;
	}

	public void setAlignment(final AlignType alignment) {
		this.alignment = alignment;
	}
}
