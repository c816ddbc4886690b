/*
 * Stand-in for the host platform's class com.ixmevia.interactions.composer.model.Container: the host is not in this repository.
 */
package com.ixmevia.interactions.composer.model;

import com.ixmevia.interactions.composer.IContainer;
import com.ixmevia.interactions.composer.IVisitor;
import com.ixmevia.interactions.composer.RuntimeKey;
import com.ixmevia.interactions.composer.exception.UnknownKeyException;
import com.ixmevia.interactions.foundation.text.IMultilingualText;

import java.util.ArrayList;

/**
 * An element holding an ordered list of child elements, with a display text and a content style.
 * Adding an element makes this container its parent.
 */
public class Container extends Element implements IContainer {

	private static final long serialVersionUID = 1L;

	private ArrayList<Element> elements = new ArrayList<Element>();
	private IMultilingualText displayText;
	private ContentStyle contentStyle;

	public Container(final String name) {
		super(name);
	}

	/** Appends the element and returns it. */
	public <T extends Element> T addElement(final T element) {
		return insertElement(elements.size(), element);
	}

	/** Inserts the element at the index and returns it. */
	public <T extends Element> T insertElement(final int index, final T element) {
		if (element == null) {
			throw new IllegalArgumentException("Cannot add a null element to container " + getName());
		}
		elements.add(index, element);
		element.setParent(this);
		return element;
	}

	public void addElements(final Element... toAdd) {
		for (final Element element : toAdd) {
			addElement(element);
		}
	}

	/** Removes the element at the index and returns it, without a parent. */
	public Element removeElement(final int index) {
		final Element removed = elements.remove(index);
		if (removed.getParent() == this) {
			removed.setParent(null);
		}
		return removed;
	}

	public void removeAllElements() {
		while (!elements.isEmpty()) {
			removeElement(elements.size() - 1);
		}
	}

	@Override
	public int getElementCount() {
		return elements.size();
	}

	@Override
	public Element getElement(final int index) {
		return elements.get(index);
	}

	@Override
	public Element[] getElements() {
		return elements.toArray(new Element[elements.size()]);
	}

	/**
	 * Finds the element with the key anywhere below this container.
	 *
	 * @throws UnknownKeyException when no element below has the key
	 */
	public Element getElement(final RuntimeKey key) throws UnknownKeyException {
		final Element found = find(key);
		if (found == null) {
			throw new UnknownKeyException("No element with key " + key + " in container " + getName());
		}
		return found;
	}

	private Element find(final RuntimeKey key) {
		if (key == null) {
			return null;
		}
		for (final Element element : elements) {
			if (key.equals(element.getRuntimeKey())) {
				return element;
			}
			if (element instanceof Container) {
				final Element found = ((Container) element).find(key);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Override
	public IMultilingualText getDisplayText() {
		return displayText;
	}

	public void setDisplayText(final IMultilingualText displayText) {
		this.displayText = displayText;
	}

	@Override
	public ContentStyle getContentStyle() {
		return contentStyle;
	}

	public void setContentStyle(final ContentStyle contentStyle) {
		this.contentStyle = contentStyle;
	}

	@Override
	public void accept(final IVisitor visitor) {
		final IVisitor childVisitor = visitor.accept(this);
		if (childVisitor != null) {
			for (final Element element : getElements()) {
				element.accept(childVisitor);
			}
			visitor.leave(this, childVisitor);
		}
	}

	@Override
	protected void copyContent() {
		final ArrayList<Element> originals = elements;
		elements = new ArrayList<Element>(originals.size());
		for (final Element element : originals) {
			addElement(element.<Element>duplicate());
		}
	}
}
