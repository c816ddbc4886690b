/*
 * Stand-in for the host platform's class com.ixmevia.interactions.composer.model.Element: the host is not in this repository.
 */
package com.ixmevia.interactions.composer.model;

import com.ixmevia.interactions.composer.IElement;
import com.ixmevia.interactions.composer.IVisitor;
import com.ixmevia.interactions.composer.RuntimeKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Base of all composer elements: a name, a runtime key (a fresh one per instance), the parent it was
 * added to, renderer properties, presentation styles and a read-only flag.
 */
public abstract class Element implements IElement, Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	private String name;
	private RuntimeKey runtimeKey = RuntimeKeyGenerator.nextKey();
	private Container parent;
	private LinkedHashMap<String, Object> properties = new LinkedHashMap<String, Object>();
	private ArrayList<PresentationStyle> presentationStyles = new ArrayList<PresentationStyle>();
	private boolean readonly;

	protected Element(final String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public RuntimeKey getRuntimeKey() {
		return runtimeKey;
	}

	public void setRuntimeKey(final RuntimeKey runtimeKey) {
		this.runtimeKey = runtimeKey;
	}

	@Override
	public Container getParent() {
		return parent;
	}

	void setParent(final Container parent) {
		this.parent = parent;
	}

	@Override
	public Object getProperty(final String key) {
		return properties.get(key);
	}

	/** Stores a renderer property; a null value removes it. */
	public void setProperty(final String key, final Object value) {
		if (value == null) {
			properties.remove(key);
		} else {
			properties.put(key, value);
		}
	}

	@Override
	public String[] getPropertyKeys() {
		return properties.keySet().toArray(new String[properties.size()]);
	}

	@Override
	public PresentationStyle[] getPresentationStyles() {
		return presentationStyles.toArray(new PresentationStyle[presentationStyles.size()]);
	}

	@Override
	public boolean hasPresentationStyle(final PresentationStyle style) {
		return presentationStyles.contains(style);
	}

	/** Adds a style unless the element has it already; null is ignored. */
	public void addPresentationStyle(final PresentationStyle style) {
		if (style != null && !presentationStyles.contains(style)) {
			presentationStyles.add(style);
		}
	}

	/** Replaces all styles by the given one; null leaves the element without styles. */
	public void setPresentationStyle(final PresentationStyle style) {
		presentationStyles.clear();
		addPresentationStyle(style);
	}

	@Override
	public boolean isReadonly() {
		return readonly;
	}

	public void setReadonly(final boolean readonly) {
		this.readonly = readonly;
	}

	@Override
	public void accept(final IVisitor visitor) {
		visitor.accept(this);
	}

	/**
	 * A deep copy of this element (and of the elements below it) without a parent; every copied
	 * element gets a fresh runtime key. The copy has the class of this element. The result type is
	 * left to the caller (erased to Object) so that tools which walk an element tree by calling its
	 * element-returning methods do not copy subtrees.
	 */
	@SuppressWarnings("unchecked")
	public <T> T duplicate() {
		final Element copy;
		try {
			copy = (Element) clone();
		} catch (final CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
		copy.parent = null;
		copy.runtimeKey = RuntimeKeyGenerator.nextKey();
		copy.properties = new LinkedHashMap<String, Object>(properties);
		copy.presentationStyles = new ArrayList<PresentationStyle>(presentationStyles);
		copy.copyContent();
		return (T) copy;
	}

	/** Called on a fresh shallow copy by {@link #duplicate()}: subclasses copy their mutable parts. */
	protected void copyContent() {
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + name + ", " + runtimeKey + "]";
	}
}
